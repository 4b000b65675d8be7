/*
 * Defers one of three actions behind a Runnable, chosen by kind: kind 0 marks the home map as at
 * home and logs it, kind 1 only logs leaving home, and any other kind opens TaskActivity from the
 * task list. run() casts target and payload back to the types that its branch expects.
 */
package app.home;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.galvoria.client.content.Consts;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.models.tasks.Task;

import java.util.Objects;

public final class ActivityActionTask implements Runnable
{
    /**
     * Logged as a run time for kinds 0 and 1, but carries the waypoint id in the task branch.
     */
    public final long runTimeMs;
    public final Object payload;
    public final Object target;
    public final int kind;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final HomeMapActivity activity = (HomeMapActivity)this.target;
                final String source = (String)this.payload;
                // requireNonNull throws on a null activity before any event is sent or anything is
                // logged.
                Objects.requireNonNull(activity);
                activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.AT_HOME);
                activity.log("onGotHome - source=" + source + ", runTime= " + runTimeMs + " ms.");
                return;
            }
            case 1: {
                final HomeMapActivity activity = (HomeMapActivity)this.target;
                final String source = (String)this.payload;
                Objects.requireNonNull(activity);
                activity.log("onLeftHome - source=" + source + ", totalAlgorithmRunTs=" + runTimeMs);
                return;
            }
            default: {
                final ComponentActivity taskListActivity = (TaskListActivity)this.target;
                final Task task = (Task)this.payload;
                final long wayPointId = this.runTimeMs;
                Objects.requireNonNull(taskListActivity);
                // TaskActivity receives the task id and the waypoint id under the extras "taskId"
                // and "way point id".
                final Intent intent = new Intent(taskListActivity, TaskActivity.class).putExtra("taskId", task.getId()).putExtra("way point id", wayPointId);
                // These flags reuse an existing TaskActivity rather than stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The result comes back to the activity under this request code.
                taskListActivity.startActivityForResult(intent, Consts.RequestCodes.REQUEST_CODE_TASK_ACTIVITY);
                return;
            }
        }
    }

    /**
     * The caller chooses kind: only 0 and 1 reach the home map branches, and any other value takes
     * the task branch.
     */
    public ActivityActionTask(final HomeMapActivity activity, final String source, final long runTimeMs, final int kind) {
        this.kind = kind;
        this.target = activity;
        this.payload = source;
        this.runTimeMs = runTimeMs;
    }

    /**
     * Fixes kind at 2, so run() takes the default task branch.
     */
    public ActivityActionTask(final TaskListActivity target, final Task payload, final long runTimeMs) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
        this.runTimeMs = runTimeMs;
    }
}
