package com.galvoria.client.ui.actions;

import androidx.annotation.NonNull;

import com.galvoria.client.ui.fragments.TaskActionsFragment;

import java.util.List;

import evlaria.models.configuration.TaskActionItem;

/**
 * Host of a task's action list: gets the action the user picked, with the whole list, the task and
 * the way point it belongs to.
 */
public interface TaskActionsPresenter {
    void handleActionClicked(@NonNull TaskActionsFragment dialog, @NonNull List<TaskActionItem> actions, @NonNull TaskActionItem action,
                             long taskId, long wayPointId, boolean isMandatory, boolean progressIfDone);
}
