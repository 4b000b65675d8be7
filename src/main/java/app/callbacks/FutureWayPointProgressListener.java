/*
 * Captures the activity, task and way point id when the dialog is built, and looks the way point
 * up in the task only on click. The lookup therefore sees the task's state at that moment.
 */
package app.callbacks;

import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

import evlaria.models.tasks.Task;

/**
 * Yes-action of the dialog asking before progress on a way point that is not the current one: the
 * activity then checks in or out of that way point.
 */
public final class FutureWayPointProgressListener implements IDialogAction {
    private final TaskActivity activity;
    private final Task task;
    private final long wayPointId;

    public FutureWayPointProgressListener(TaskActivity activity, Task task, long wayPointId) {
        this.activity = activity;
        this.task = task;
        this.wayPointId = wayPointId;
    }

    @Override
    public void onClick() {
        activity.doCheckInCheckout(task, task.getWayPointById(wayPointId));
    }
}
