/*
 * A base activity that locks the screen while driving and starts tasks. When driving detection is
 * wanted, onResume registers with the app's lock screen supervisor, listens for local driving and
 * parking broadcasts and applies the current driving state. onPause drops the supervisor link and
 * onStop drops the receiver. A driving broadcast leads to a lock plus a voice assistance check,
 * and a parking broadcast to an unlock plus stopping speech recognition. A task start goes from
 * startTaskById through canStartTask to the state manager, and handleTaskStartResult turns each
 * refusal into a dialog or toast. The priority dialog's answer can open a task or retry a start.
 */
package com.galvoria.client.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.Consts;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.LockScreenSupervisor;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.dialogs.TaskStartByPriorityDialog;
import com.galvoria.client.ui.fragments.BaseLockScreenFragment;
import com.galvoria.client.ui.fragments.LockScreenFragment;
import com.galvoria.client.ui.fragments.UnlockScreenFragment;
import com.galvoria.client.util.Utils;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import app.callbacks2.ScanResultCallback;
import evlaria.content.ResultCallback;
import evlaria.driver.model.result.TaskStartResult;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.TaskPriorityEnforcementType;
import evlaria.models.tasks.Task;

public abstract class TaskOverlayActivity extends CustomBarActivity
    implements LockScreenFragment.LockScreenCallback, BaseLockScreenFragment.LockScreenAnalyticsCallback, BaseLockScreenFragment.BaseLockScreenCallback, UnlockScreenFragment.UnlockScreenCallback, LockScreenSupervisor.LockScreenFragmentsInteractionCallback, LockScreenSupervisor.LockScreenUiStateListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Created in onCreate, so it is null before then; unregisterDrivingDetectionReceiver checks
     * for that.
     */
    public BroadcastReceiver drivingDetectionReceiver;

    /**
     * Routes the two local broadcasts to onDrivingDetected and onParkingDetected and passes the
     * triggered_by extra, which is null when absent. Any other action falls through without
     * effect.
     */
    public class DrivingDetectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            // A null action can't be switched on, so it is reported to the action monitor and
            // dropped.
            if (action == null) {
                ActionMonitor.getInstance().onError("TaskOverlayActivity", "drivingDetectionReceiver - onReceive: action is null");
                return;
            }

            String triggeredBy = intent.getStringExtra("triggered_by");
            switch (action) {
                case "action_driving_detected":
                    onDrivingDetected(triggeredBy);
                    return;
                case "action_parking_detected":
                    onParkingDetected(triggeredBy);
                    return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drivingDetectionReceiver = new DrivingDetectionReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver outlives onPause and is removed only here, while the supervisor link goes
        // in onPause. Driving events in that gap still reach the handlers, which check
        // isInForeground before locking or unlocking.
        unregisterDrivingDetectionReceiver();
    }

    @Override
    public void onPause() {
        // Dropped on every pause, so lock screen callbacks stop reaching a paused activity;
        // onResume registers again only when detection is wanted.
        getLockScreenSupervisor().unregister();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With all three detection conditions off, nothing is registered here. The lock state is
        // applied after registering, so the current driving state takes effect without waiting for
        // the next broadcast.
        if (shouldDetectDriving()) {
            // Set Activity as LockScreenFragmentsInteractionCallback (will show screens when needed)
            getLockScreenSupervisor().register(this, this);
            // Register to driving detection notifications
            registerDrivingDetectionReceiver();
            // Lock application if needed
            getLockScreenSupervisor().setLockScreenByDrivingState("detectDrivingIfNeeded");
        }
    }

    @VisibleForTesting
    public void onDrivingDetected(final String triggeredBy) {
        // Locking needs both the lock-while-driving setting and a foreground activity, and the
        // supervisor then locks only if enough time has passed. Voice assistance is checked in
        // either case.
        if (getConfig().shouldLockScreenDisplayedWhileDriving() && isInForeground()) {
            getLockScreenSupervisor().lockApplicationIfEnoughTimePassed(triggeredBy);
        }
        notifyDrivingDetected();
    }

    /**
     * Driving calls for voice assistance: asks the driver to enable it, or starts listening.
     */
    public void notifyDrivingDetected() {
        checkVoiceAssistancePreference();
    }

    @VisibleForTesting
    public void onParkingDetected(final String triggeredBy) {
        // The unlock mirrors the lock conditions and hands the next or active task to the
        // supervisor. Speech recognition stops even when no unlock happens.
        if (getConfig().shouldLockScreenDisplayedWhileDriving() && isInForeground()) {
            getLockScreenSupervisor().unlockApplication(getNextOrActiveTask(), triggeredBy);
        }
        stopSpeechRecognitionService();
    }

    @VisibleForTesting
    public boolean shouldDetectDriving() {
        // True if any one holds. For example, with locking turned off but voice assistance
        // enabled, the receiver and supervisor are still registered.
        return getConfig().shouldLockScreenDisplayedWhileDriving() ||
            getApp().getVoiceAssistancePreference().isEnabled() ||
            getApp().getVoiceAssistancePreference().isDialogShouldBeShown();
    }


    @Nullable
    @Override
    public Task getNextOrActiveTask() {
        // Null when the route has no next or active task; callers pass it on to the supervisor as
        // it is.
        return getContentManager().getNextOrActiveTaskInRoute();
    }

    @Override
    public void showRelevantFragment(@NonNull Fragment newFragment, @NonNull String tag) {
        // Uses the tag as the back stack name as well, so the same string finds both the fragment
        // and its entry.
        showRelevantFragment(newFragment, tag, tag);
    }

    /**
     * Replacing android.R.id.content puts the fragment over the whole content area. The back stack
     * entry lets back or popBackStack remove it again.
     */
    public void showRelevantFragment(@NonNull Fragment newFragment, @Nullable String backStackName, @Nullable String tag) {
        // Showing the new relevant fragment ontop of the activity's main container
        getSupportFragmentManager().beginTransaction()
                                   .addToBackStack(backStackName)
                                   .replace(android.R.id.content, newFragment, tag)
                                   .commit();
    }

    @Override
    public void removeFragmentByTag(@NonNull String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Removing a tag with no matching fragment does nothing.
        if (fragment == null) {
            return;
        }
        removeFragment(fragment);
    }

    @Override
    public void showLockScreen(@NonNull String triggeredBy) {
        getLockScreenSupervisor().showLockScreen(triggeredBy);
    }

    @Override
    public void showUnlockScreen() {
        getLockScreenSupervisor().showUnlockScreen();
    }

    @Override
    public void dismissUnlockScreen(@NonNull String triggeredBy) {
        getLockScreenSupervisor().dismissUnlockScreen(getNextOrActiveTask(), triggeredBy);
    }

    @Override
    public boolean isScreenInForeground() {
        return isInForeground();
    }

    @NonNull
    LockScreenSupervisor getLockScreenSupervisor() {
        return getApp().getLockScreenSupervisor();
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only when a fragment is on the back stack and the app is locked. The
        // attempt is then reported as a lock screen event with the next or active task; otherwise
        // normal back handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getLockScreenSupervisor().isAppLocked()) {
            // Prevent back behaviour while the application is locked
            ActionMonitor.getInstance().onError("TaskOverlayActivity", "back press is locked while app is locked");
            reportLockScreenEvent(getNextOrActiveTask(), 4, 1, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void reportLockScreenEvent(Task task, int eventType, int subEvent, String data) {
        getLockScreenSupervisor().reportLockScreenEvent(task, eventType, subEvent, data);
    }

    @Override
    public int getAppForegroundState() {
        return getApp().getForegroundState();
    }

    @VisibleForTesting
    public void registerDrivingDetectionReceiver() {
        // Registers the same receiver under two filters; a single unregisterReceiver call removes
        // both.
        LocalBroadcastManager.getInstance(this).registerReceiver(drivingDetectionReceiver,
            new IntentFilter("action_driving_detected")
        );
        LocalBroadcastManager.getInstance(this).registerReceiver(drivingDetectionReceiver,
            new IntentFilter("action_parking_detected")
        );
    }

    @VisibleForTesting
    public void unregisterDrivingDetectionReceiver() {
        // Covers a call made before onCreate has created the receiver.
        if (drivingDetectionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(drivingDetectionReceiver);
        }
    }

    /**
     * Looks up the local task and runs the normal start check with startMode passed on unchanged.
     * An unknown id is reported to the action monitor and nothing starts.
     */
    public void startTaskById(long taskId, int startMode) {
        Task taskToStart = getContentManager().getTaskById(taskId);

        if (taskToStart == null) {
            ActionMonitor.getInstance().onError("task_start_priority_dialog", "task could not be started after positive button click on priority dialog, taskToStart= " + taskToStart);
            return;
        }
        canStartTask(taskToStart, startMode, new ActivityResultDispatcher(this, taskToStart));
    }

    public boolean allowedShowingPopup() {
        // inForeground comes from the base class; a popup needs it to be true and the activity not
        // to be finishing.
        return inForeground && !isActivityFinishing();
    }

    /**
     * Marks the task active, pops at most one entry off the back stack, and opens TaskActivity
     * with its waypoint shown. It returns true on every call.
     */
    public boolean onTaskStarted(@NonNull Task taskToStart) {
        getContentManager().setActiveTask(taskToStart);

        ToastUtil.showToast(this, R.string.task_started_label, Toast.LENGTH_SHORT);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        startActivity(new Intent(this, TaskActivity.class)
            .putExtra("show_waypoint", true)
        );

        return true;
    }

    public void canStartTask(@NonNull Task task, int startMode, @NonNull ResultCallback<AppTaskStartResult> resultCallback) {
        // The caller's callback is wrapped together with this activity and the task before it goes
        // to the state manager's startTask, which decides whether the start goes ahead.
        getStateManager().startTask(task, startMode, new ScanResultCallback(this, task, resultCallback));
    }

    @VisibleForTesting
    public void showDialogEarlyForStartTask(@NonNull Task task) {
        // Minutes come from the task and the configured lead time. Above 1, for example 5, the
        // formatted message shows 5. At 1 or less, including 0 or a negative value, the fixed
        // string with no count is used.
        int minutesBeforeDriverCanStartTask = Utils.getMinutesBeforeDriverCanStartTask(task, getConfig().getMinutesBeforeDriverCanStartTask());
        String message = minutesBeforeDriverCanStartTask > 1 ?
            BringgResources.INSTANCE.getStringFormat(R.string.message_dialog_early_for_start_task)
                .with("time_in_minutes_until_can_start_order", minutesBeforeDriverCanStartTask)
                .format() : BringgResources.INSTANCE.getString(R.string.message_dialog_early_for_start_task_less_one_minute);
        DialogUtil.showAlertMessage(this, message);
    }

    @VisibleForTesting
    public void showDialogIsLinkedTaskAndPreviousNotCompleted() {
        DialogUtil.showAlertMessage(this, BringgResources.INSTANCE.getString(R.string.message_dialog_linked_task_previous_not_completed));
    }

    public boolean isTaskAvailable(long taskId) {
        Task task = getLocalTask(taskId);
        // The task must exist locally and be allowed by the config; a missing task gives false.
        return task != null && getConfig().isAllowed(task);
    }

    public boolean planningDoneEventReceived() {
        // Needs an active shift and the stored planning done flag, which reads false if it was
        // never saved.
        return getStateManager().isOnShift() &&
                getApp().getSharedPreferencesWrapper().getBoolean("planning done", false);
    }

    public void showTaskStartByPriorityFailed(@NonNull final Task startedTask, long blockingHigherTaskId, @NonNull TaskPriorityEnforcementType rule) {
        // Showing a dialog fragment on a finishing activity is skipped and logged.
        if (isActivityFinishing()) {
            BringgLog.error("TaskOverlayActivity", "trying to show start task by priority dialog after activity state saved, ignoring");
            return;
        }

        // The dialog reports its button through this receiver. new Handler() binds it to the
        // calling thread's looper, so onReceiveResult runs on that thread.
        final TaskStartByPriorityDialog startByPriorityDialog = TaskStartByPriorityDialog.Companion.newInstance(startedTask.getId(), blockingHigherTaskId, rule, new ResultReceiver(new Handler()) {

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);

                // Any result code other than RESULT_OK is ignored.
                if (resultCode == RESULT_OK) {
                    // OK button clicked
                    String action = resultData.getString("action");
                    // Defaults to -1 when the bundle carries no task id.
                    long taskId = resultData.getLong("task_id", -1L);
                    if (TextUtils.isEmpty(action)) {
                        ActionMonitor.getInstance().onError("task_start_priority_dialog", "task with higher priority dialog shown, but no action found in the bundle when clicking dialog button, taskId=" + taskId);
                        return;
                    }

                    switch (action) {

                        case "open_task":
                            // Opens the task from the bundle in TaskActivity as the current task,
                            // with its waypoint shown, and expects a result back.
                            startActivityForResult(new Intent(TaskOverlayActivity.this, TaskActivity.class)
                                    .setAction("update_current_task")
                                    .putExtra("taskId", taskId)
                                    .putExtra("show_waypoint", true),
                                Consts.RequestCodes.REQUEST_CODE_TASK_ACTIVITY);
                            break;

                        case "start_task":
                            // Starts the bundle's task by id with start mode 7, which goes through
                            // the whole start check again.
                            startTaskById(taskId, 7);
                            break;

                        default:
                            ActionMonitor.getInstance().onError("task_start_priority_dialog", "task with higher priority dialog shown, but action found in the bundle when clicking dialog button is not supported, action=" + action);
                            break;
                    }

                }
            }
        });
        startByPriorityDialog.show(getSupportFragmentManager(), "TaskStartByPriorityDialog");

    }

    /**
     * Handles an {@link AppTaskStartResult} returned when trying to start a task.
     *
     * @param task the task that was started
     * @param result the app task start result
     */
    public void handleTaskStartResult(@NonNull Task task, @NonNull AppTaskStartResult result) {

        // Each refusal type maps to its own dialog or toast; a result of any type not tested here
        // causes no action.
        if (result instanceof AppTaskStartResult.StartTimeError) {
            showDialogEarlyForStartTask(task);
        } else if (result instanceof AppTaskStartResult.TaskNotCompleted) {
            // show dialog when start task but previous not done
            showDialogIsLinkedTaskAndPreviousNotCompleted();
        } else if (result instanceof AppTaskStartResult.HigherPriorityTaskStartFound) {
            // show start by priority dialog
            AppTaskStartResult.HigherPriorityTaskStartFound priorityTaskStartFound = (AppTaskStartResult.HigherPriorityTaskStartFound) result;
            // Passes the blocking task's id and the enforcement rule on to the priority dialog.
            showTaskStartByPriorityFailed(task, priorityTaskStartFound.getHigherPriorityTask().getId(), priorityTaskStartFound.getRule());
        } else if (result instanceof AppTaskStartResult.Error) {
            // Only a future task gets a visible toast; every other error code is only logged.
            if (TaskStartResult.ErrorCode.TASK_IS_FUTURE == ((AppTaskStartResult.Error) result).getErrorCode()) {
                ToastUtil.showToast(this, "Future task can't be started", Toast.LENGTH_LONG);
            } else {
                BringgLog.error(LogTag.TASK_START, "can't start task, error=" + result);
            }
        }
    }
}
