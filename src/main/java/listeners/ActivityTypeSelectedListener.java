/*
 * Dialog action bound to one TaskActivity; a click calls the static TaskActivity.goBack with that
 * activity and does nothing else.
 */
package listeners;

import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.util.ui.dialogs.IDialogAction;

/**
 * Negative answer of the pause-task dialog: leaves the task screen without pausing the task.
 */
public final class ActivityTypeSelectedListener implements IDialogAction {
    public final TaskActivity activity;

    public ActivityTypeSelectedListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick() {
        TaskActivity.goBack(activity);
    }
}
