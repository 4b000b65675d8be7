/*
 * Starts a task through the state manager once a shift is in effect. It then cancels the
 * start-task reminder notification for that task.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.util.NotificationUtil;

import evlaria.models.tasks.Task;

public final class StartTaskOnShiftExecutable implements OnShiftExecutable {
    public final TaskListActivity activity;
    public final Task task;
    public final long taskId;

    public StartTaskOnShiftExecutable(TaskListActivity activity, Task task, long taskId) {
        this.activity = activity;
        this.task = task;
        this.taskId = taskId;
    }

    @Override
    public final void execute() {
       ShiftAwareActivity activity = this.activity;
       activity.getStateManager().startTask(task);
       // The notification is found by the task id converted with Task.formatIdAsInteger, together
       // with the "start_task_reminder_alert" tag.
       NotificationUtil.cancelNotification(activity, Task.formatIdAsInteger(taskId), "start_task_reminder_alert");
    }
}
