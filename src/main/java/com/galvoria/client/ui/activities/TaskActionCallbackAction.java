/*
 * Callback for a chosen task action item. It casts the argument to a TaskActionItem and passes it
 * to the task activity's handleTaskActionItem, together with the action list, the force flag and
 * the pending action callback captured at construction. It then returns Unit as Function1
 * requires.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.PendingActionCallback;

import evlaria.models.configuration.TaskActionItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TaskActionCallbackAction implements Function1 {
    public final TaskActivity taskActivity;
    public final List actionItems;
    public final boolean forceAction;
    public final PendingActionCallback pendingActionCallback;

    public TaskActionCallbackAction(TaskActivity taskActivity, List actionItems, boolean forceAction, PendingActionCallback pendingActionCallback) {
        this.taskActivity = taskActivity;
        this.actionItems = actionItems;
        this.forceAction = forceAction;
        this.pendingActionCallback = pendingActionCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        TaskActionItem item = (TaskActionItem) obj;
        taskActivity.handleTaskActionItem(item, actionItems, forceAction, pendingActionCallback);
        return Unit.INSTANCE;
    }
}
