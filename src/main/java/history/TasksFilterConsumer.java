package history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvoria.client.ui.history.StatisticHomeActivity;
import com.galvoria.client.ui.history.StatisticsTasksFragment;

import io.reactivex.functions.Consumer;

/**
 * Passes each filter string it receives to the tasks list shown in the statistics activity.
 */
public final class TasksFilterConsumer implements Consumer<String> {

  public final StatisticHomeActivity activity;

  public TasksFilterConsumer(StatisticHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void accept(String filter) {
    final FragmentManager fragmentManager = activity.getSupportFragmentManager();
    // Finds the fragment by the tag "orders". If it is missing, or is some other kind of fragment,
    // the instanceof check fails and the filter is dropped.
    final Fragment fragment = fragmentManager.findFragmentByTag("orders");
    if (fragment instanceof StatisticsTasksFragment) {
      ((StatisticsTasksFragment)fragment).presenter.filterTasks(filter);
    }
  }
}
