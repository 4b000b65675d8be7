/*
 * Holds the arguments of a task action click so it can run once the user is on shift, and then
 * passes them unchanged to the activity's task action handler.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;
import com.galvoria.client.ui.interfaces.PendingActionCallback;

import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class WayPointShiftAction implements OnShiftExecutable {
    public final TaskActivity activity;
    public final List actions;
    public final TaskActionItem actionItem;
    public final Task task;
    public final Waypoint waypoint;
    /**
     * The two flags keep their constructor order in the handler call, with firstFlag before the
     * callback and secondFlag after it.
     */
    public final boolean firstFlag;
    public final PendingActionCallback callback;
    public final boolean secondFlag;

    public WayPointShiftAction(TaskActivity taskActivity, List list, TaskActionItem taskActionItem, Task task, Waypoint waypoint, boolean firstFlag, PendingActionCallback pendingActionCallback, boolean secondFlag) {
        this.activity = taskActivity;
        this.actions = list;
        this.actionItem = taskActionItem;
        this.task = task;
        this.waypoint = waypoint;
        this.firstFlag = firstFlag;
        this.callback = pendingActionCallback;
        this.secondFlag = secondFlag;
    }

    @Override // com.galvoria.client.ui.interfaces.OnShiftExecutable
    public final void execute() {
        // Each run creates a new random UUID string and a new empty list for the handler, so
        // repeated runs never share them.
        this.activity.taskActionHandler.handleActionClicked(this.actions, this.actionItem, this.task, this.waypoint, UUID.randomUUID().toString(), new ArrayList<>(), this.firstFlag, this.callback, this.secondFlag);
    }
}
