/*
 * Adapts four different dialog results into one Kotlin Function1 callback, and the kind fixed at
 * construction selects the behaviour. Each constructor stores an activity as target and a context
 * value as argument. invoke casts both back to the types that constructor took, and casts the
 * incoming action to the matching dialog's action type. Kind 0 passes a form back-press choice to
 * ShiftAwareActivity, kind 1 opens the camera or gallery for a photo action, and kind 2 runs a
 * chosen cancel action through the on-shift check. Any other kind starts merging the selected
 * tasks into one group.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.actions.PhotoActionSelectionDialog;
import com.galvoria.client.ui.actions.viewmodels.CancelTaskViewModel;
import com.galvoria.client.ui.dialogs.FormBackPressDialog;
import com.galvoria.client.ui.dialogs.MergeTasksConfirmDialog;
import com.galvoria.client.util.WayPointActionHandler;

import evlaria.actions.ActionData;
import evlaria.models.configuration.TaskActionItem;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.tasks.CreateGroupTaskRequest;
import evlaria.tasks.CreateTaskRequest;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogActionHandler implements Function1 {

    /**
     * Selects the branch in invoke and is set only by the constructors, to 0 through 3; any value
     * other than 0, 1 or 2 falls to the merge branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Kind 0: the dialog itself is kept so the static handler receives it together with the chosen
     * action.
     */
    public DialogActionHandler(ShiftAwareActivity target, FormBackPressDialog dialog) {
        this.kind = 0;
        this.target = target;
        this.argument = dialog;
    }

    /**
     * Kind 1: the action data is handed unchanged to whichever photo source the driver picks.
     */
    public DialogActionHandler(TaskActivity target, ActionData actionData) {
        this.kind = 1;
        this.target = target;
        this.argument = actionData;
    }

    /**
     * Kind 2: the required actions carry the cancellation reason and custom reason that travel
     * with the chosen action.
     */
    public DialogActionHandler(TaskActivity target, CancelTaskViewModel.CancelTaskResult.RequiredActions requiredActions) {
        this.kind = 2;
        this.target = target;
        this.argument = requiredActions;
    }

    /**
     * Kind 3: the collection holds the ids of the tasks to merge into one group task.
     */
    public DialogActionHandler(TaskListActivity target, Collection taskIds) {
        this.kind = 3;
        this.target = target;
        this.argument = taskIds;
    }

    @Override
    public final Object invoke(Object action) {
        switch (kind) {
            case 0:
                // Returns whatever the static handler returns, while every other branch returns
                // Unit.
                return ShiftAwareActivity.handleFormBackPressResult((ShiftAwareActivity) target,
                        (FormBackPressDialog) argument, (FormBackPressDialog.DialogAction) action);
            case 1:
                {
                    TaskActivity activity = (TaskActivity) target;
                    ActionData actionData = (ActionData) argument;
                    PhotoActionSelectionDialog.DialogAction select = (PhotoActionSelectionDialog.DialogAction) action;
                    // Only CAMERA and GALLERY start an activity for result; any other selection
                    // does nothing and still returns Unit.
                    switch (select) {
                        case CAMERA:
                            WayPointActionHandler.startCameraActivityForResult(activity, actionData);
                            break;
                        case GALLERY:
                            WayPointActionHandler.startGalleryActivityForResult(activity, actionData);
                            break;
                        default:
                            break;
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    TaskActivity activity = (TaskActivity) target;
                    CancelTaskViewModel.CancelTaskResult.RequiredActions requiredActions =
                            (CancelTaskViewModel.CancelTaskResult.RequiredActions) argument;
                    TaskActionItem item = (TaskActionItem) action;
                    // Both reasons are read from the cancel result here so they are bound into the
                    // callback built below.
                    String cancellationReason = requiredActions.getCancellationReason();
                    String customReason = requiredActions.getCustomReason();
                    // The task and the waypoint are both looked up from the activity's current
                    // ids. If either is missing, the error is logged with both ids and the chosen
                    // item, and no action runs.
                    Task localTask = activity.getLocalTask(activity.currentTaskId);
                    if (localTask == null) {
                        ActionMonitor.getInstance()
                                .onError("TaskActivity",
                                "task is null, task_id = " + activity.currentTaskId + " way_point_id = " + activity.currentWayPointId
                                + ", taskActionItem=" + item);
                    } else {
                        Waypoint wayPoint = activity.getWayPoint(activity.currentWayPointId);
                        if (wayPoint == null) {
                            ActionMonitor.getInstance()
                                    .onError("TaskActivity",
                                    "waypoint is null, task_id = " + activity.currentTaskId + " way_point_id = "
                                    + activity.currentWayPointId + ", taskActionItem=" + item);
                        } else {
                            // The new callback is assigned to pendingActionCallback inside the
                            // argument list, so the activity field and the argument are the same
                            // instance.
                            activity.runActionWhenOnShift(wayPoint, true,
                                    activity.pendingActionCallback = new CancelTaskActionCallback(activity, item,
                                            cancellationReason, customReason),
                                    activity.taskActionSelectionViewModel.getActionItems(), item, localTask, true);
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    TaskListActivity activity = (TaskListActivity) target;
                    Collection taskIds = (Collection) argument;
                    MergeTasksConfirmDialog.DialogAction mergeAction = (MergeTasksConfirmDialog.DialogAction) action;
                    // Only the positive button merges; any other button returns without a request
                    // or a progress indicator.
                    if (mergeAction == MergeTasksConfirmDialog.DialogAction.BUTTON_POSITIVE) {
                        // Progress shown here is stopped by the TaskListObserver created below,
                        // because kind 1 takes its default branch, which calls stopProgress.
                        activity.getApp().showProgress(activity);
                        // The group request wraps a task request built with nothing set, and
                        // carries the selected ids.
                        CreateGroupTaskRequest request = new CreateGroupTaskRequest.Builder(new CreateTaskRequest.Builder()
                                .build()).taskIds(taskIds).build();
                        // The activity is the lifecycle owner, so LiveData delivers the result
                        // only while it is active.
                        activity.getApp().getTaskActions().createGroup(request)
                                .observe(activity, new TaskListObserver(activity, 1));
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
