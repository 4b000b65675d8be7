/*
 * Adds a group mode to the scan screen, in which scanned items are collected into a group instead
 * of being handled one at a time. Matched tasks go into taskIdsToGroup and unmatched scan strings
 * go into scanStringsToGroup, and a counter button shows how many items are pending. Tapping that
 * button runs onGroupItemsClicked, which checks the selection and then either confirms through a
 * dialog or sends a group request through groupOrders. In normal mode, scans fall back to the
 * parent's ownership and info dialogs. supportGroupItems, called from onCreate, creates the sets
 * and finds the views that every mode method uses. A taskCanceled flag is stored so that back
 * navigation and createResultIntent can report EXTRA_TASK_CANCELED.
 */
package com.galvoria.client.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.transition.MaterialFade;
import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.logging.ActionMonitor.UserAction;
import com.galvoria.client.long_process_request.LongProcessActionGroupTask;
import com.galvoria.client.ui.create_order.CreateOrderActivity;
import com.galvoria.client.ui.dialogs.GroupModeConfirmDialog;
import com.galvoria.client.ui.dialogs.MergeTasksConfirmDialog;
import com.galvoria.client.ui.dialogs.OkDialog;
import com.galvoria.client.util.ext.ViewExtensions;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.logging.BringgLog;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;
import evlaria.tasks.CreateGroupTaskRequest;
import evlaria.tasks.CreateTaskCallback;
import evlaria.tasks.CreateTaskRequest;
import evlaria.util.event.EventObserver;

import java.util.HashSet;
import java.util.Set;

import app.ui.listeners.AddImageClickListener;
import app.ui.listeners.DrawerAndMapClickListener;
import app.ui.listeners.NavigationBackClickListener;
import app.ui.listeners.ShiftAndDialogClickListener;
import app.ui.handlers.ResultCallback2;
import org.apache.commons.lang3.ArrayUtils;
import app.dispatch.TaggedTask;

/**
 * Its mode state and views are public fields, so the click listeners built in supportGroupItems
 * can reach them through the activity they receive.
 */
public class DrawerScanWithModesActivity extends DrawerScanActivity {
    public static final String TAG = "DrawerScanWithModesActivity";
    /**
     * Key of a boolean extra that is set to true in the result intent whenever taskCanceled is
     * set.
     */
    public static final String EXTRA_TASK_CANCELED = "com.galvoria.client.ui.activities.EXTRA_TASK_CANCELED";

    /**
     * When true, scans add to the group sets; when false, scans get the parent's per-item
     * handling.
     */
    public boolean isGroupMode = false;
    /**
     * Every assignment in this class sets it to false.
     */
    public boolean isSelectionMode = false;
    public Button normalModeButton;
    public Button groupModeButton;
    public View groupItemsButtonsLayout;
    public Button groupItemsButton;
    public View itemAddedLayout;
    public TextView itemAddedLayoutPointer;
    /**
     * Null until supportGroupItems runs. It is a HashSet, so scanning the same string twice leaves
     * getGroupItemsCount unchanged.
     */
    public Set<String> scanStringsToGroup;
    /**
     * Null until supportGroupItems runs. Adding a task that is already in the set does not raise
     * the count.
     */
    public Set<Long> taskIdsToGroup;
    public ViewGroup groupItemsView;
    public View progressLayout;
    /**
     * Set by onWayPointUpdated and by a non-OK result from the way-point-verified request, and
     * nothing in this class clears it.
     */
    public boolean taskCanceled;

    /**
     * Adding a task needs two things: the config must allow grouping, and the screen must be in
     * group mode. Either one alone is not enough.
     */
    @VisibleForTesting
    public boolean canGroupTasks() {
        return getConfig().allowToGroupTasks() && isGroupMode;
    }

    /**
     * Shown when groupOrders finds nothing to group, and also when a normal (non-long-process)
     * group request fails.
     */
    public void displayMergeFailedDialog() {
        OkDialog.newInstance(R.string.fa_exclamation_circle, "",
                BringgResources.INSTANCE.getString(R.string.multi_select_merge_failed)
        ).show(getSupportFragmentManager(), "TasksMergeFailedDialog");
    }

    /**
     * Used by onBackPressed while items are pending, so that leaving does not silently drop the
     * selection. The dialog's answer goes to ResultCallback2, which is bound to this activity.
     */
    public void displayResetGroupConfirmDialog() {

        GroupModeConfirmDialog alert = GroupModeConfirmDialog.newInstance(R.string.reset_group_confirmation);
        alert.getAction().observe(this, new EventObserver<>(new ResultCallback2(this)));
        alert.show(getSupportFragmentManager(), "GroupModeConfirmDialog");
    }

    /**
     * Runs only in the foreground. Calls made in the background are logged and dropped, so the
     * selection is not cleared while the screen is hidden.
     */
    public final void initializeGroupMode() {
        if (isInForeground()) {
            ActionMonitor.getInstance().onAction(UserAction.drawer_scan_screen_switch_to_group_mode);
            enterGroupMode();
        } else {
            BringgLog.error(TAG, "initializeGroupMode called while in the background, ignoring");
        }
    }

    /**
     * Re-enters whichever mode is current. Either way the pending selection is cleared and the
     * approve layout is hidden.
     */
    public void resetMode() {
        if (isGroupMode) {
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, "resetGroupMode");
            enterGroupMode();
        } else {
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, "resetNormalMode");
            enterNormalMode();
        }
    }

    /**
     * The sets are cleared before updateGroupItemsView is called, so that call sees a count of 0
     * and leaves the approve layout hidden.
     */
    public final void enterGroupMode() {
        isSelectionMode = false;
        isGroupMode = true;
        groupModeButton.setVisibility(View.VISIBLE);
        normalModeButton.setVisibility(View.GONE);
        taskIdsToGroup.clear();
        scanStringsToGroup.clear();
        groupItemsButtonsLayout.setVisibility(View.GONE);

        updateGroupItemsView();
    }

    /**
     * The same reset as enterGroupMode, except it does not call updateGroupItemsView.
     */
    public final void enterNormalMode() {
        isSelectionMode = false;
        isGroupMode = false;
        groupModeButton.setVisibility(View.GONE);
        normalModeButton.setVisibility(View.VISIBLE);
        taskIdsToGroup.clear();
        scanStringsToGroup.clear();
        groupItemsButtonsLayout.setVisibility(View.GONE);
    }

    /**
     * This only reveals and relabels the approve layout; hiding it is left to enterGroupMode and
     * enterNormalMode. For example, with 2 task ids and 1 scan string, the button text is
     * formatted with items_to_group_count = 3.
     */
    @VisibleForTesting
    public void updateGroupItemsView() {
        if (getGroupItemsCount() > 0) {
            // The delayed transition must start before the visibility change so that the change is
            // animated inside groupItemsView.
            TransitionManager.beginDelayedTransition(groupItemsView);
            groupItemsButtonsLayout.setVisibility(View.VISIBLE);
            groupItemsButton.setText(
                    BringgResources.INSTANCE.getStringFormat(R.string.group_items_approve)
                            .with("items_to_group_count", getGroupItemsCount())
                            .format()
            );
        }
    }

    /**
     * The added-item animation and the count refresh run even when the string was already in the
     * set.
     */
    public void addScanStringToGroup(@NonNull String scanString) {
        ActionMonitor.getInstance().onAction(UserAction.scanned_item_added_to_group, "scan_string = " + scanString);
        scanStringsToGroup.add(scanString);
        displayItemAddedLayout();
        updateGroupItemsView();
    }

    /**
     * Called when a scan matches a task or when an edit result comes back. Like a scan string, a
     * duplicate id still plays the animation but does not change the count.
     */
    public void addTaskIdToGroup(long taskId) {
        ActionMonitor.getInstance().onAction(UserAction.scanned_item_added_to_group, "task_id = " + taskId);
        taskIdsToGroup.add(taskId);
        displayItemAddedLayout();
        updateGroupItemsView();
    }

    /**
     * Both sets are turned into arrays only to size the dialog. The count passed is tasks plus
     * scan strings, and the dialog's action is handled by ActivityEventHandler.
     */
    public void displayGroupDialog() {
        long[] taskIds = ArrayUtils.toPrimitive(taskIdsToGroup.toArray(new Long[]{}));
        String[] scanStrings = (String[]) ArrayUtils.toPrimitive((Object) scanStringsToGroup.toArray(new String[] {}));

        MergeTasksConfirmDialog alert = MergeTasksConfirmDialog.newInstance(taskIds.length + scanStrings.length);
        alert.getAction().observe(this, new EventObserver<>(new ActivityEventHandler(this)));
        alert.show(getSupportFragmentManager(), "MergeTasksConfirmDialog");

        BringgLog.info(TAG, "create group task dialog displayed");
    }

    public void displayGroupErrorAlert() {
        BringgLog.info(TAG, "group mode display error alert");

        OkDialog.newInstance(R.string.fa_exclamation_circle, "",
                BringgResources.INSTANCE.getString(R.string.group_action_error_title))
                .show(getSupportFragmentManager(), "GroupActionErrorDialog");
    }

    /**
     * The fade is attached to both the badge and its pointer. The same transition is posted to run
     * after 3000 ms through TaggedTask. The transition begins before the visibility is set, so
     * showing the badge fades in.
     */
    public void displayItemAddedLayout() {
        int duration = 3000; //ms
        Transition addedAnimation = new MaterialFade().addTarget(itemAddedLayout).addTarget(itemAddedLayoutPointer);
        TransitionManager.beginDelayedTransition(groupItemsView, addedAnimation);
        itemAddedLayout.postDelayed(new TaggedTask(this, addedAnimation), duration);

        itemAddedLayout.setVisibility(View.VISIBLE);
        itemAddedLayoutPointer.setVisibility(View.VISIBLE);
    }

    /**
     * Confirmation is routed to DialogConfirmAction with the task and the value 0. The success
     * path in onGroupItemsClicked builds the same dialog but passes 1.
     */
    public void displayVerifyDetailsDialog(Task taskWithMissingDetails) {
        BringgLog.info(TAG, "group mode display verify details alert");

        OkDialog alert = OkDialog.newInstance(R.string.fa_info_circle, "",
                BringgResources.INSTANCE.getString(R.string.verify_task_details));
        alert.getAction().observe(this, new EventObserver<>(new DialogConfirmAction(this, taskWithMissingDetails, 0)));
        alert.show(getSupportFragmentManager(), "VerifyTaskDetailsDialog");
    }

    /**
     * Counts distinct entries only, since both collections are sets.
     */
    public int getGroupItemsCount() {
        int tasksCount = taskIdsToGroup.size();
        int scansCount = scanStringsToGroup.size();
        return tasksCount + scansCount;
    }

    //This is needed in order to get task information from the group items.
    public Task getTaskWithValidDetailsFromGroup() {
        // Walks the set in HashSet order, so "first" here has no fixed meaning. Ids with no local
        // task are skipped. It returns the first task whose last way point does not need missing
        // details, or null if there is none.
        for (long taskId : taskIdsToGroup) {
            Task task = getLocalTask(taskId);

            if (task != null) {
                if (shouldAddMissingDetails(task.getLastWayPoint()))
                    continue;
                else
                    return task;
            }
        }

        return null;
    }

    /**
     * Stops with the merge-failed dialog when both collections are null or empty. Otherwise it
     * adds every non-null collection to a builder seeded with createTaskRequest, then picks the
     * long-process or the normal route based on config.
     */
    public void groupOrders(@NonNull CreateTaskRequest createTaskRequest, @NonNull CreateTaskCallback callback) {
        if ((taskIdsToGroup == null || taskIdsToGroup.isEmpty())
                && (scanStringsToGroup == null || scanStringsToGroup.isEmpty())) {
            BringgLog.error(TAG, "failed to create group - taskIds and scanStrings are empty, taskIdsToGroup="
                    + taskIdsToGroup + ", scanStringsToGroup=" + scanStringsToGroup);
            displayMergeFailedDialog();
            return;
        }

        CreateGroupTaskRequest.Builder builder = new CreateGroupTaskRequest.Builder(createTaskRequest);
        if (taskIdsToGroup != null) {
            builder = builder.taskIds(taskIdsToGroup);
        }
        if (scanStringsToGroup != null) {
            builder = builder.scanStrings(scanStringsToGroup);
        }
        CreateGroupTaskRequest createGroupTaskRequest = builder.build();

        // On the long-process route the callback argument is not used, so callers' onTaskCreated
        // and onTaskCreationFailed never run on that route.
        if (getConfig().isEnableLongProcessRequest()) {
            groupOrdersLongProcess(createGroupTaskRequest);
        } else {
            groupOrdersNormal(createGroupTaskRequest, callback);
        }
    }

    /**
     * Sends the request and watches it through a TaskCreationObserver that wraps
     * LongProcessActionGroupTask. It then returns to group mode at once, without waiting for a
     * result, and tells the user the work continues in the background.
     */
    public void groupOrdersLongProcess(@NonNull CreateGroupTaskRequest createGroupTaskRequest) {
        LongProcessActionGroupTask longProcessActionGroupTask = new LongProcessActionGroupTask(getApp());

        getApp().getTaskActions()
                .createGroup(createGroupTaskRequest)
                .observe(this, new TaskCreationObserver(this, longProcessActionGroupTask));

        initializeGroupMode();
        ToastUtil.showToast(this, BringgResources.INSTANCE.getString(R.string.your_process_in_background), Toast.LENGTH_LONG);
    }

    /**
     * The progress overlay stays up until the wrapper hears back. The wrapper hides it before
     * passing the result on, and on failure it also shows the merge-failed dialog after the
     * caller's own failure handling.
     */
    public void groupOrdersNormal(@NonNull final CreateGroupTaskRequest createGroupTaskRequest, @NonNull final CreateTaskCallback callback) {
        showProgress(true);

        CreateTaskCallback callbackWrapper = new CreateTaskCallback() {
            @Override
            public void onTaskCreated(@NonNull evlaria.models.Task task) {
                showProgress(false);
                callback.onTaskCreated(task);
            }

            @Override
            public void onTaskCreationFailed(String reason) {
                showProgress(false);
                callback.onTaskCreationFailed(reason);
                displayMergeFailedDialog();
            }
        };

        getApp().getTaskActions()
                .createGroup(createGroupTaskRequest)
                .observe(this, new TaskCreationObserver(this, callbackWrapper));
    }


    /**
     * Returns false in normal mode whatever the scan string is. onItemScannedWithoutTask then
     * falls through to the scan-failed dialog.
     */
    public boolean isRegexRequiredAndScanStringMatchedOnGroupMode(String scanString) {
        return isGroupMode && super.isRegexRequiredAndScanStringMatched(scanString);
    }

    /**
     * Handles four request codes, and any other request code is only logged. The super call runs
     * first, so the parent also sees every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String methodIdentifier = "onActivityResult";
        String logMsg = methodIdentifier + " requestCode = " + requestCode + ", resultCode = " + resultCode;
        ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
        // After the user edits the way point, a successful result re-runs the whole grouping flow,
        // with all its checks.
        if (requestCode == Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT_THEN_GROUP) {
            if (resultCode == RESULT_OK) {
                onGroupItemsClicked();
            }
        } else if (requestCode == Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT_THEN_ADD_TASK_TO_GROUP && resultCode == RESULT_OK) {
            // No data, or a missing key_task_id (which reads as 0), ends handling without adding
            // anything.
            if (data == null) {
                return;
            }

            long taskId = data.getLongExtra("key_task_id", 0);
            if (taskId == 0) {
                return;
            }

            // The task is added only if it exists locally, no longer needs missing details, and
            // grouping is allowed. The first two failure cases are logged.
            Task localTask = getLocalTask(taskId);
            if (localTask == null) {
                ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity,
                        "onActivityResult: task not added, task is null - task_id = " + taskId);
            } else if (shouldAddMissingDetails(localTask.getLastWayPoint())) {
                ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity,
                        "onActivityResult: task not added, still have missing details - task_id = " + taskId);
            } else if (canGroupTasks()) {
                addTaskIdToGroup(taskId);
            }
        } else if (requestCode == Consts.RequestCodes.REQUEST_CODE_ADD_TASK) {
            if (resultCode == RESULT_OK) {
                resetMode();
            } else if (resultCode == CreateOrderActivity.RESULT_CODE_SHOULD_GROUP_TASKS) {
                CreateTaskRequest createGroupTaskRequest = data == null ? null : data.getParcelableExtra("create_task_request");
                if (createGroupTaskRequest != null) {
                    groupOrders(createGroupTaskRequest, new CreateTaskCallback() {
                        @Override
                        public void onTaskCreated(@NonNull evlaria.models.Task task) {
                            initializeGroupMode();
                        }

                        @Override
                        public void onTaskCreationFailed(String reason) {
                            initializeGroupMode();
                        }
                    });
                }
            }
        } else if (requestCode == Consts.RequestCodes.REQUEST_CODE_WAY_POINT_DETAILS_VERIFIED) {
            if (resultCode == RESULT_OK) {
                resetMode();
            } else if (data != null) {
                long taskId = data.getLongExtra("key_task_id", 0);
                long wayPointId = data.getLongExtra("key_way_point_id", 0);
                super.onWayPointUpdated(taskId, wayPointId); // a task was cancelled
                taskCanceled = true;
            }
        }
    }

    /**
     * The cancelled result is recorded before the decision below. It is therefore still set even
     * when the reset-confirmation dialog keeps the user on this screen.
     */
    @Override
    public void onBackPressed() {
        if (taskCanceled) {
            Bundle extras = new Bundle();
            extras.putBoolean(DrawerScanWithModesActivity.EXTRA_TASK_CANCELED, true);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(extras);
            setResult(RESULT_CANCELED, resultIntent);
        }

        if (isGroupMode && getGroupItemsCount() > 0) {
            displayResetGroupConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * supportGroupItems must run here because every mode, scan and count method dereferences the
     * sets and views it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressLayout = findViewById(R.id.progress_loading);
        supportGroupItems();
    }

    /**
     * Goes through the checks in order: an empty selection gives an error alert, and fewer than
     * two items gives a snackbar. When way-point editing is allowed, the task-details checks run
     * next. Otherwise the merge confirmation dialog is shown.
     */
    public void onGroupItemsClicked() {
        if (taskIdsToGroup.isEmpty() && scanStringsToGroup.isEmpty()) {
            displayGroupErrorAlert();
            return;
        }

        // For example, one task and no scan strings gives a count of 1, so a snackbar appears and
        // nothing is sent.
        if (getGroupItemsCount() < 2) {
            Snackbar.make(
                    groupItemsButton,
                    R.string.min_items_for_group_is_two,
                    Snackbar.LENGTH_LONG)
                    .show();
            return;
        }

        if (allowEditWayPoint()) {
            // If getTaskWithValidDetailsFromGroup returns a task, the verify-details dialog is
            // shown for it, and grouping stops here.
            Task missingDetailsTask = getTaskWithValidDetailsFromGroup();
            if (missingDetailsTask != null) {
                missingDetailsTask.getId();
                displayVerifyDetailsDialog(missingDetailsTask);
                return;
            }

            Task taskToCopyFrom = null;
            if (!taskIdsToGroup.isEmpty()) {
                // get from the created list only the first one
                Long taskId = taskIdsToGroup.iterator().next();
                taskToCopyFrom = getLocalTask(taskId);
            }

            // Reached when only scan strings are selected, or when the chosen id has no local
            // task. The group is then created from an empty request, and its details are verified
            // afterwards.
            if (taskToCopyFrom == null) {
                groupOrders(new CreateTaskRequest.Builder().build(), new CreateTaskCallback() {
                    @Override
                    public void onTaskCreated(@NonNull evlaria.models.Task task) {
                        // A response that arrives after the screen has gone to the background is
                        // logged and not acted on.
                        if (!isInForeground()) {
                            BringgLog.error(TAG, "got group task response while activity in in the background, taskId=" + task.getId());
                            return;
                        }
                        long taskId = task.getId();
                        // A returned id of 0 gets no follow-up dialog.
                        if (taskId != 0) {
                            Task localTask = getLocalTask(taskId);
                            // If the new group task is not stored locally, the user is told it is
                            // no longer theirs, and the activity closes.
                            if (localTask == null) {
                                ActionMonitor.getInstance().onError(TAG, "groupOrders.onSuccess() localTask = null, taskId = " + taskId);
                                ToastUtil.showToast(DrawerScanWithModesActivity.this, R.string.this_task_is_no_longer_yours, Toast.LENGTH_LONG);
                                finish();
                                return;
                            }
                            DrawerScanWithModesActivity activity = DrawerScanWithModesActivity.this;
                            BringgLog.info(TAG, "group mode display verify details alert");
                            OkDialog alert = OkDialog.newInstance(R.string.fa_info_circle, "",
                                    BringgResources.INSTANCE.getString(R.string.verify_task_details));
                            alert.getAction().observe(activity, new EventObserver<>(new DialogConfirmAction(activity, localTask, 1)));
                            alert.show(activity.getSupportFragmentManager(), "VerifyTaskDetailsDialog");
                        }
                    }

                    @Override
                    public void onTaskCreationFailed(String reason) {

                    }
                });
            } else {
                // Opens way-point editing with EDIT_WAY_POINT_THEN_GROUP. A successful edit comes
                // back through onActivityResult, which calls onGroupItemsClicked again.
                displayAddMissingDetailsAlert(taskToCopyFrom.getLastWayPoint(), Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT_THEN_GROUP);
            }
        } else {
            displayGroupDialog();
        }
    }

    /**
     * Outside group mode, a task that can be taken over leads to ownership confirmation.
     * Otherwise, missing details open the editor, whose result may add the task. An allowed group
     * adds the id now, and anything else shows the scan info dialog.
     */
    @Override
    public void onItemScannedWithMatchingTask(@NonNull ScanData scanData, @NonNull Task task) {
        if (isOwnershipAllowed() && task.statusAllowedToTakeOwnership() && !isGroupMode) {
            String logMsg = "onItemScannedWithMatchingTask() confirmTakingOwnershipForScan, scanData=" + scanData;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            confirmTakingOwnershipForScan(scanData, isRegexRequired());
        } else {
            if (shouldAddMissingDetails(task.getLastWayPoint())) {
                String logMsg = "onItemScannedWithMatchingTask() displayAddMissingDetailsAlert, scanData=" + scanData;
                ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
                displayAddMissingDetailsAlert(task.getLastWayPoint(), Consts.RequestCodes.REQUEST_CODE_EDIT_WAY_POINT_THEN_ADD_TASK_TO_GROUP);
            } else if (canGroupTasks()) {
                String logMsg = "onItemScannedWithMatchingTask() addTaskIdToGroup, scanData=" + scanData;
                ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
                addTaskIdToGroup(task.getId());
            } else {
                String logMsg = "onItemScannedWithMatchingTask() showScanInfoDialog, scanData=" + scanData;
                ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
                showScanInfoDialog(scanData.getScanString(), task);
            }
        }
    }

    /**
     * Outside group mode with ownership allowed, the scan goes to ownership confirmation. In group
     * mode, a scan that matches the regex joins the group through
     * regexRequiredAndScanStringMatched, and everything else gets the scan-failed dialog.
     */
    @Override
    public void onItemScannedWithoutTask(@NonNull String scanString, boolean manual, @Nullable String prefix, long parsedNumber) {
        if (isOwnershipAllowed() && !isGroupMode) {
            String logMsg = "onItemScannedWithoutTask() confirmTakingOwnershipForScan, scanString = " + scanString + ", isManual = " + manual;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            confirmTakingOwnershipForScan(new ScanData(scanString, manual, prefix, parsedNumber), false);
        } else if (isRegexRequiredAndScanStringMatchedOnGroupMode(scanString)) {
            String logMsg = "onItemScannedWithoutTask() regexRequiredAndScanStringMatched, scanString = " + scanString + ", isManual = " + manual;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            regexRequiredAndScanStringMatched(new ScanData(scanString, manual, prefix, parsedNumber), false);
        } else {
            String logMsg = "onItemScannedWithoutTask() showScanFailedDialog, scanString = " + scanString + ", isManual = " + manual;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            showScanFailedDialog(scanString);
        }
    }

    /**
     * In group mode the scan string is added to the group, and the parent's success handling is
     * skipped.
     */
    @Override
    public void onTakeOwnershipSucceeded(@NonNull Task task, @NonNull String scanString) {
        if (isGroupMode) {
            addScanStringToGroup(scanString);
        } else {
            super.onTakeOwnershipSucceeded(task, scanString);
        }
    }

    /**
     * Marks the screen as having a cancelled task, so the result reported on exit carries
     * EXTRA_TASK_CANCELED.
     */
    @Override
    public void onWayPointUpdated(long taskId, long wayPointId) {
        super.onWayPointUpdated(taskId, wayPointId);
        taskCanceled = true;
    }

    /**
     * In group mode the string is added to the group without going through assignment, so
     * allowAssignment is ignored there.
     */
    @Override
    public void regexRequiredAndScanStringMatched(@NonNull ScanData scanData, boolean allowAssignment) {
        if (isGroupMode) {
            String logMsg = "regexRequiredAndScanStringMatched() addScanStringToGroup, scanData=" + scanData;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            addScanStringToGroup(scanData.getScanString());
        } else {
            String logMsg = "regexRequiredAndScanStringMatched() super.regexRequiredAndScanStringMatched, scanData=" + scanData;
            ActionMonitor.getInstance().onAction(UserAction.DrawerScanWithModesActivity, logMsg);
            super.regexRequiredAndScanStringMatched(scanData, allowAssignment);
        }
    }

    /**
     * Depends on progressLayout, which onCreate assigns, so it only works after onCreate has run.
     */
    @Override
    public void showProgress(boolean shouldShow) {
        progressLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes the group area visible and creates empty sets. It wires the mode, reset and approve
     * buttons to listeners that receive this activity, and it lifts the pointer to elevation 8 so
     * it draws above its neighbours.
     */
    public void supportGroupItems() {
        scanStringsToGroup = new HashSet<>();
        taskIdsToGroup = new HashSet<>();
        findViewById(R.id.group_items_view).setVisibility(View.VISIBLE);
        ViewCompat.setElevation(findViewById(R.id.item_added_layout_pointer), 8);
        itemAddedLayout = findViewById(R.id.item_added_to_group_layout);
        itemAddedLayoutPointer = findViewById(R.id.item_added_layout_pointer);
        ImageView itemAddedImageView = findViewById(R.id.item_added_to_group_image);
        // Tints the added-item image with the theme colour taken from its own context.
        itemAddedImageView.setColorFilter(ColorManager.INSTANCE.getThemeColor(itemAddedImageView.getContext()));
        groupItemsView = findViewById(R.id.group_items_view);

        normalModeButton = findViewById(R.id.btnNormalMode);
        groupModeButton = findViewById(R.id.btnGroupMode);
        groupItemsButtonsLayout = findViewById(R.id.group_items_buttons_layout);

        normalModeButton.setOnClickListener(new DrawerAndMapClickListener(this));
        groupModeButton.setOnClickListener(new ShiftAndDialogClickListener(this));

        Button resetButton = findViewById(R.id.reset_group);
        resetButton.setOnClickListener(new NavigationBackClickListener(this));
        groupItemsButton = findViewById(R.id.group_items);
        groupItemsButton.setOnClickListener(new AddImageClickListener(this));

        ViewExtensions.applyThemeColorTint(groupItemsButton);
        ViewExtensions.applyColorTint(resetButton, Color.BLACK);
    }

    /**
     * When a task was cancelled, the result holds only EXTRA_TASK_CANCELED and nothing that the
     * parent's intent would contain.
     */
    @Override
    @NonNull
    public Intent createResultIntent() {
        if (taskCanceled) {
            Bundle extras = new Bundle();
            extras.putBoolean(EXTRA_TASK_CANCELED, true);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(extras);
            return resultIntent;
        } else {
            return super.createResultIntent();
        }
    }
}
