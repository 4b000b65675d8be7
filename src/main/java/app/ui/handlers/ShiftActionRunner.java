/*
 * Runs deferred work for two targets once the driver is on shift. For kind 0 it expands a card and
 * shows its content. For kind 1 it starts the cancel-task flow on a task activity: it initializes
 * the view model, observes its init result for the current task, and adds DismissTaskFragment over
 * android.R.id.content under the tag "cancelTask".
 */
package app.ui.handlers;

import com.galvoria.client.ui.Views.mandatoryActionCards.BaseCardView;
import com.galvoria.client.ui.activities.ActivityEventHandler;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.fragments.DismissTaskFragment;
import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import evlaria.util.event.EventObserver;

public final class ShiftActionRunner implements OnShiftExecutable {

  public final int kind; public final Object target;

  public ShiftActionRunner(BaseCardView target) {
    this.kind = 0;
    this.target = target;
  }

  @Override public final void execute() {
    switch (this.kind) {
    case 0:
      BaseCardView card = (BaseCardView) this.target;
      card.setExpanded(true);
      card.showContentView();
      return;
    default:
      TaskActivity activity = (TaskActivity) this.target;
      // This must come first, because cancelTaskViewModel is read on the next line.
      activity.initCancelTaskViewModel();
      // The activity is the lifecycle owner, so observation stops when the activity is destroyed.
      activity.cancelTaskViewModel.init(activity.currentTaskId).observe(activity,
          new EventObserver<>(new ActivityEventHandler(activity)));
      activity.getSupportFragmentManager()
          .beginTransaction()
          .addToBackStack(null)
          .add(android.R.id.content, new DismissTaskFragment(), "cancelTask")
          .addToBackStack("cancel_fragment")
          .commit();
    }
  }

  public ShiftActionRunner(TaskActivity target) {
    this.kind = 1;
    this.target = target;
  }
}
