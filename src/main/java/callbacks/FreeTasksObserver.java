package callbacks;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.activities.TaskListActivity;

import java.util.Map;

import evlaria.models.tasks.Task;

/**
 * Shows or removes the free-task alerts of the task list whenever the set of free tasks changes.
 */
public final class FreeTasksObserver implements Observer<Map<Long, Task>> {
    public final TaskListActivity activity;

    public FreeTasksObserver(TaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Map<Long, Task> freeTasks) {
        activity.showFreeTaskAlerts();
    }
}
