/*
 * Callbacks a task's action list relies on: one reports a click with its full context, and there
 * is one per kind of action (browser, cash, tip, scan, picture, signature, address comment, form),
 * each taking the action's ActionData.
 */
package com.galvoria.client.ui.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.ui.fragments.TaskActionsFragment;

import java.util.List;

import evlaria.actions.ActionData;
import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;

/**
 * Host of a task's action list: gets the action the user picked, with the whole list, the task and
 * the way point it belongs to, and opens the screen that each kind of action needs.
 */
public interface TaskActionsPresenter {
    void handleActionClicked(@NonNull TaskActionsFragment dialog, @NonNull List<TaskActionItem> actions, @NonNull TaskActionItem action,
                             long taskId, long wayPointId, boolean isMandatory, boolean progressIfDone);

    void startBrowserAction(@NonNull ActionData actionData, @NonNull String title, @NonNull String callbackUrl);

    void startCollectCashActivity(@NonNull ActionData actionData, @NonNull Task task);

    void startCollectTipActivity(boolean needResult, @NonNull ActionData actionData);

    void startScanActivity(@NonNull ActionData actionData, boolean canUpdateInventory);

    void takePicture(@NonNull ActionData actionData);

    /**
     * description is non-null, while shareWithCustomerOptions may be null, so implementations must
     * handle a missing option.
     */
    void takeSignature(@NonNull ActionData actionData, boolean isMandatory, @NonNull String description,
                       @Nullable ShareWithCustomerOptions shareWithCustomerOptions);

    void openAddressComment(@NonNull ActionData actionData);

    void openForm(@NonNull ActionData actionData);
}
