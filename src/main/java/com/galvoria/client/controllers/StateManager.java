/*
 * Coordinates how the app reacts to shift and task events. The content manager calls back into it
 * when tasks are added or removed and when the task list is set. The SDK calls onShiftStarted, and
 * UI code calls the start, pause, resume, cancel, check-in and check-out methods. Each event is
 * passed on to the app's helpers (alerts, notifications, need-to-leave timers, geofences,
 * shortcuts, the floating layout service, break reminders) and to the listener held by
 * taskStateHolder. The active task id is kept in shared preferences under pref_task_id, where 0
 * means no task. The start and checkout controllers arrive through setters and must be set before
 * any method that delegates to them.
 */
package com.galvoria.client.controllers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.galvoria.client.R;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.actions.task.checkout.CheckoutTaskController;
import com.galvoria.client.controllers.actions.task.checkout.TaskCheckoutResult;
import com.galvoria.client.controllers.actions.task.start.AppTaskStartResult;
import com.galvoria.client.controllers.actions.task.start.StartTaskController;
import com.galvoria.client.controllers.events.task.cancel.RemovedTasksController;
import com.galvoria.client.controllers.login.QRCodeRequestPayload;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.receivers.StartTaskSuggestionReceiver;
import com.galvoria.client.services.FloatingLayoutService;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.ui.notifications.NotificationActionStart;
import com.galvoria.client.util.BluetoothUtil;
import com.galvoria.client.util.ImageUtil;
import com.galvoria.client.util.NotificationUtil;
import com.galvoria.client.util.SoundUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.BringgSDKClient;
import evlaria.content.ResultCallback;
import evlaria.location.updates.StateProvider;
import evlaria.logging.BringgLog;
import evlaria.models.Break;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.shift.EndShiftCallback;
import evlaria.shift.OnShiftStartedListener;
import evlaria.tasks.ArriveWaypointResult;
import evlaria.tasks.start.autoStart.TaskAutomator;
import evlaria.tasks.start.autoStart.TaskAutomatorResult;
import evlaria.util.ActionType;
import evlaria.util.BringgWifiUtil;
import evlaria.util.LocationUtil;

import transport.BackgroundRestrictedCancelListener;

import app.callbacks2.ActivityResultCallback2;
import app.callbacks2.AutoStartResultCallback;
import app.callbacks2.HasTaskStateListener;
import app.callbacks2.ResultAnalyticsCallback;
import app.callbacks2.ResultLoggingCallback;
import app.callbacks2.ScanResultCallback;
import app.callbacks2.TaskCheckoutCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Handles task and shift states to keep the app ui up to date.
 */
public class StateManager implements StateProvider, TaskStatusCallback, InitProgressCallback , OnShiftStartedListener {

    @NonNull
    public BringgApp app;
    @NonNull
    public final ContentManager contentManager;
    /**
     * Action of the local broadcast that onInitProgress sends once all init bits have been
     * reported.
     */
    public static final String ACTION_INIT_DONE = "init done";
    @NonNull
    public final HasTaskStateListener taskStateHolder;

    /**
     * Bitmask of init steps reported so far. onInitProgress only ever ORs bits into it, so nothing
     * in this class resets it.
     */
    public int initProgress;

    /**
     * Ids of tasks that have already played the new-task sound. onTaskRemoved takes an id out, so
     * a task that is added again alerts again.
     */
    @NonNull
    public final Set<Long> alertedTaskIds = new HashSet<>();

    /**
     * The shift toast currently shown. showShiftToast keeps it so that it can cancel it before
     * showing the next one.
     */
    @Nullable
    public Toast currentToast;
    /**
     * Both controllers are null until setStartTaskController and setCheckoutTaskController are
     * called. Calling startTask, checkOut, autoStartNextTask or onActivityTypeChosen before then
     * throws a NullPointerException.
     */
    public StartTaskController startTaskController;
    public CheckoutTaskController checkoutTaskController;

    @NonNull
    public final BreakNotificationsHandler breakNotificationsHandler;
    @NonNull
    public final BreakReminderScheduler breakReminderScheduler;

    public StateManager(@NonNull BringgApp app, @NonNull ContentManager contentManager,
                        @NonNull HasTaskStateListener taskStateHolder
    ) {
        this.app = app;
        // The app object is passed for both constructor parameters of each break helper.
        this.breakNotificationsHandler = new BreakNotificationsHandler(app, app);
        this.breakReminderScheduler = new BreakReminderScheduler(app, app);
        this.taskStateHolder = taskStateHolder;
        this.contentManager = contentManager;
        // Registers this instance with the content manager, so onTaskAdded, onTaskRemoved,
        // onTaskListSet and onTaskListUpdated are driven by content changes.
        contentManager.setTaskStatusCallback(this);
    }

    public static final String PREF_KEY_REMAINING_CHECKOUT_ACTIONS = "remaining_checkout_actions";

    public static void saveLastScreen(String screenName) {
        BringgApp.getInstance().getSharedPreferencesWrapper().edit().putString("pref_screen_key", screenName).apply();
    }

    public static String getLastScreen() {
        // Falls back to the TaskListActivity class name when no screen has been saved yet.
        return BringgApp.getInstance().getSharedPreferencesWrapper().getString("pref_screen_key", TaskListActivity.class.getName());
    }

    public void suggestNextTask(long taskId) {
        Task task = contentManager.getTaskById(taskId);
        if (task == null) {
            ActionMonitor.getInstance().onError("StateManager", "autoSuggestNextTask: task is null, taskId=" + taskId);
            return;
        }
        // The suggestion time is recorded before the dialog or notification is shown, so it
        // reflects when the offer was made.
        long currentTimeMillis = System.currentTimeMillis();
        long currentWayPointId = task.getCurrentWayPointId();
        app.setTimeSuggestStartTask(taskId, currentTimeMillis);
        Activity activity = app.getUiController().getForegroundActivity();
        // If the task list is in front, the suggestion is shown in place as a dialog. Any other
        // foreground screen, including none, gets a system notification instead.
        if (activity instanceof TaskListActivity) {
            ((TaskListActivity) activity).showAutoStartDialog(task.getId(), currentWayPointId);
        } else {
            ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
            actions.add(new NotificationActionStart(app, task.getId()));
            String contentTitle = BringgResources.INSTANCE.getString(R.string.voice_assist_start_order_title);
            String contentText = BringgResources.INSTANCE.getString(R.string.auto_alert_alert_message);
            // The start and dismiss intents both carry taskId and the way point id, so the
            // receiver can act on the exact stop that was suggested.
            Intent startIntent = new Intent(app, StartTaskSuggestionReceiver.class)
                    .setAction(StartTaskSuggestionReceiver.START)
                    .putExtra("taskId", taskId)
                    .putExtra("way point id", currentWayPointId);

            Intent dismissIntent = new Intent(app, StartTaskSuggestionReceiver.class)
                    .setAction(StartTaskSuggestionReceiver.DISMISS)
                    .putExtra("taskId", taskId)
                    .putExtra("way point id", currentWayPointId);
            // NOTIFICATION_ID_START_TASK is the one onTaskStarted cancels, so starting the task
            // removes a pending suggestion.
            NotificationUtil.notify(app, contentTitle, contentText, PendingIntent.getBroadcast(app, 0, startIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT), dismissIntent, TaskAutomator.NOTIFICATION_ID_START_TASK, NotificationCompat.PRIORITY_DEFAULT, actions);
        }
    }


    public void autoStartNextTask(int actionType) {
        // An auto-start type of 0 turns the feature off entirely.
        if (app.getConfig().getAutoStartType() == 0) {
            return;
        }
        Task nextTask = contentManager.getNextTask();
        if (nextTask == null) {
            return;
        }
        TaskAutomatorResult result = app.getTaskAutomator().checkNextTask(nextTask, actionType);
        boolean autoStartSucceeded = result.isAutoStartSucceeded();
        // An actionType of 0 never falls back to a suggestion. For example, onTaskCancelled passes
        // 3, so a suggestion is possible there if the automator allows one.
        boolean shouldSuggestNextTask = result.isAutoSuggestNextTask() && actionType != 0;
        Objects.toString(result);

        // Auto-start takes priority over suggesting. If neither is possible, only an error is
        // logged.
        if (autoStartSucceeded) {
            startTaskController.autoStartTask(result.getTaskId(), actionType, new AutoStartResultCallback(StateManager.this));
        } else if (shouldSuggestNextTask) {
            suggestNextTask(result.getTaskId());
        } else {
            BringgLog.error("StateManager",
                    "checkNextTask: failed, taskAutomatorResult = " + result + ", actionType" + actionType);
        }
    }

    @VisibleForTesting
    public void clearShiftState() {
        // Captured before any state is cleared, so app.onShiftEnd runs only if a shift was
        // actually on when this started.
        boolean shiftWasOn = isOnShift();
        clearActiveTaskId();
        contentManager.removeClustersAndNotifyOnRemove();
        if (shiftWasOn) {
            app.onShiftEnd();
        }
        // Device photos are deleted only when no SDK requests are still pending, so images that
        // may still need uploading are kept.
        if (app.getSDKClientInstance().getPendingRequestDataProvider().isEmpty() && app.getConfig().isAutoDeletePhotosFromDevice()) {
            ImageUtil.clearImageGallery(app);
        }
        ArrayList<String> tags = new ArrayList<>();
        tags.add("start_task_reminder_alert");
        // Cancels only notifications tagged start_task_reminder_alert. Other notifications stay.
        NotificationUtil.cancelAll(tags);
        stopFloatingLayoutService();
        refreshShortcuts(false);
        app.getNeedToLeaveManager().clearAllTimers();
        app.getFloatingSosServiceController().stop();
        getBreakReminderScheduler().cancelAllReminders();
        breakNotificationsHandler.clearAllFutureNotifications();
    }

    @VisibleForTesting
    public void onTaskStarted(@NonNull Task task) {
        // saveActiveTask stores the id only when the task reports itself started and is not a
        // cluster.
        saveActiveTask(task);
        long taskId = task.getId();
        AlertManager.cancelAcceptTaskAlert(app, taskId);
        AlertManager.cancelStartTaskAlert(app, taskId);
        NotificationUtil.cancelNotification(app, Task.formatIdAsInteger(taskId), "com.galvoria.client.NEW_TASK", NotificationUtil.NOTIFICATION_ID_NEW_TASK_GROUP_SUMMARY);
        Waypoint waypoint = task.getCurrentWayPoint();
        if (waypoint != null) {
            app.getNeedToLeaveManager().cancelTimerByWayPointId(waypoint.getId());
        } else {
            ActionMonitor.getInstance().onError("StateManager", "startTask: can't cancel need to leave timer - current way-point is null");
        }
        NotificationManagerCompat.from(app).cancel(TaskAutomator.NOTIFICATION_ID_START_TASK);
        NotificationManagerCompat.from(app).cancel(task.getIdAsInteger());
        startFloatingLayoutIfAllowed();
        Configuration config = app.getSDKClientInstance().getConfiguration();
        // Auto check-in needs three things: a known last location, an accuracy no worse than the
        // configured bad-accuracy threshold, and a position within the check-in geofence radius.
        // It then checks in with source 1.
        if (config.shouldAutoCheckIn()) {
            Location location = app.getLastLocation();
            if (location != null && location.getAccuracy() <= config.getSmartAlertConfig().getBadAccuracy() && LocationUtil.isWithinDistance(task, location, config.getCheckInGeofenceRadius(), true)) {
                checkIn(task, task.getCurrentWayPointId(), 1, ResultLoggingCallback.autoCheckInLogger);
            }
        }
    }

    public void cancelTask(Task task, int source,String reason) {
        if (task == null) {
            return;
        }
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.cancel, "canceling task=" + task, task.getId());
        long taskId = task.getId();
        // Read before the SDK cancel call, so onTaskCancelled sees whether the task was running
        // before it was cancelled.
        boolean isStarted = task.isStarted();
        app.getTaskActions().cancelTask(taskId,source,reason);
        // Runs right after the cancel request is issued. It does not wait for a result.
        onTaskCancelled(taskId, isStarted);
    }

    public void checkIn(@NonNull Task task, long waypointId, int source, @NonNull ResultCallback<ArriveWaypointResult> callback) {
        JsonObject data = null;
        // The Wi-Fi scan results are attached only when the configuration asks for them. Otherwise
        // the arrival is sent with null data.
        if (app.getConfig().reportWifiNetworks()) {
            data = BringgWifiUtil.getLastScanResultsAsJson(app);
        }

        app.getWaypointActions().arriveToWayPoint(task.getId(), waypointId, source, data, new TaskCheckoutCallback(this, task, source, waypointId, callback));
    }

    public void checkOut(@NonNull Task task, long waypointId, int source, @NonNull ResultCallback<TaskCheckoutResult> callback) {
        checkoutTaskController.leaveWayPoint(task.getId(), waypointId, source, null, new TaskCheckoutCallback(this, task, waypointId, source, callback));
    }

    public void clearActiveTask(long taskId) {
        // The stored pref_task_id is reset only while on shift. The content manager's active task
        // and the listener are cleared in every case.
        if (app.getSDKClientInstance().isOnShift()) {
            clearActiveTaskId();
        }

        contentManager.setActiveTask(null);
        taskStateHolder.getTaskStateListener().onActiveTaskCleared(taskId);
    }

    public void clearPlanningDoneEvent() {
        app.getSharedPreferencesWrapper().edit().remove("planning done").apply();
    }

    public void clearActiveTaskId() {
        // Writes 0 instead of removing the key, matching the 0 default that getActiveTaskId reads.
        app.getSharedPreferencesWrapper().edit().putLong("pref_task_id", 0L).apply();
    }

    public final void showShiftToast(boolean turnedOn) {
        // The previous toast is cancelled even when the app is in the background, so a stale shift
        // toast never lingers.
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        if (!app.getUiController().isAppInForeground()) {
            return;
        }
        int textRes = turnedOn ? R.string.shift_was_started : R.string.shift_was_ended;
        String toastMessage = BringgResources.INSTANCE.getString(textRes);
        // Any exception from showing the toast is swallowed, leaving currentToast null.
        try {
            currentToast = ToastUtil.showToast(app, toastMessage, Toast.LENGTH_LONG);
        } catch (Throwable ignored) {
        }
    }

    public void endShift() {
        // Local shift state is cleared before the SDK is asked, so the UI shows the shift as ended
        // even if the server call is delayed or fails.
        clearShiftState();
        BringgSDKClient sdkClient = app.getSDKClientInstance();
        // With no shift on in the SDK, success is broadcast right away and no request is made.
        if (!sdkClient.isOnShift()) {
            app.sendLocalAppBroadcast(new Intent("shift ended successfully"));
            return;
        }
        sdkClient.endShift(new EndShiftCallback() {
            @Override
            public void onEndShiftSuccess() {
                app.sendLocalAppBroadcast(new Intent("shift ended successfully"));
            }

            @Override
            public void onEndShiftRetryLater() {
                // The SDK's next retry time is passed along under the extra "next schedule", so
                // receivers can show when the end will be retried.
                long nextSchedule = sdkClient.getPendingRequestDataProvider()
                        .getNextRetrySchedule();
                Bundle extras = new Bundle();
                extras.putLong("next schedule", nextSchedule);
                Intent intent = new Intent("shift ending delayed").
                        putExtras(extras);
                app.sendLocalAppBroadcast(intent);
            }

            @Override
            public void onEndShiftFailure(int statusCode) {
                app.sendLocalAppBroadcast(new Intent("shift ending failed"));
            }
        });
    }

    public void endShiftLocally() {
        clearShiftState();
        // Ends the shift on the device only, then shows the shift-ended toast. The SDK is not
        // asked to end the shift.
        showShiftToast(false);
    }

    public void startFloatingLayoutIfAllowed() {
        if (!app.getConfig().isCanDisplayFloatingView()) {
            return;
        }
        PermissionsManager permissionsManager = app.getPermissionsManager();
        // The draw-over-apps preference defaults to true when it has never been set. The overlay
        // permission is checked against the current foreground activity.
        if (permissionsManager.app.getSharedPreferencesWrapper().getBoolean("pref_key_draw_over_other_apps", true)
                && permissionsManager.canDrawOverlays(app.getUiController().getForegroundActivity())) {
            FloatingLayoutService.start(app);
        }
    }

    public void stopFloatingLayoutService() {
        app.stopService(new Intent(app, FloatingLayoutService.class));
    }

    public void syncAppWithTaskState(Task task) {
        taskStateHolder.getTaskStateListener().onTaskStarted(task);
        // Only a task with no current way point triggers the SDK's active-task clear. In every
        // case the task-started listener runs first and geofences are set afterwards.
        if (task.getCurrentWayPoint() == null) {
            // no more way-points in this task, so it is no longer the active one
            app.getSDKClientInstance().onActiveTaskCleared(task.getId());
        }
        setGeofenceAlerts(task);
    }

    public void syncAppWithWayPointState(Waypoint waypoint) {
        taskStateHolder.getTaskStateListener().onWayPointCheckIn(waypoint);
        // Notifies the UI of the check-in before the geofence for that way point is set.
        app.getSDKClientInstance().getTaskGeofenceGenerator().setGeofenceForWayPoint(waypoint);
    }

    public long getActiveTaskId() {
        // Returns 0 when no active task has been stored or after it was cleared.
        return app.getSharedPreferencesWrapper().getLong("pref_task_id", 0);
    }

    public boolean getAndResetTaskSuggestionFlag() {
        return app.getTaskAutomator().getAndResetTaskSuggestionFlag();
    }

    @NonNull
    public BreakReminderScheduler getBreakReminderScheduler() {
        return breakReminderScheduler;
    }

    public boolean isInitialized() {
        // True only when the reported bits equal 273 exactly. A partial set, or any extra bit,
        // leaves it false.
        return initProgress == 273;
    }

    @Override
    public boolean isOnShift() {
        return app.getSDKClientInstance().isOnShift();
    }

    public void onActivityTypeChosen(long taskId, long wayPointId, int activityType) {
        Task task = contentManager.getTaskById(taskId);
        if (task == null) {
            BringgLog.error("StateManager", "onActivityTypeChosen - task not found, taskId=" + taskId + ", waypointId=" + wayPointId);
            return;
        }
        // A started task hands the chosen activity type to the checkout flow. A task not yet
        // started hands it to the start flow.
        if (task.isStarted()) {
            checkoutTaskController.onActivityTypeChosen(taskId, wayPointId, activityType);
        } else {
            startTaskController.onActivityTypeChosen(taskId, wayPointId, activityType);
        }
    }

    public void refreshShortcuts(boolean isShiftOn) {
        if (app.getShortcutManager() == null) {
            return;
        }
        boolean canCall = app.getConfig().allowCallCustomer();
        // Shift-level shortcuts never enable SMS. Only updateShortcuts can turn SMS on, based on a
        // specific way point.
        app.getShortcutManager().updateShortcuts(isShiftOn, canCall, false);
    }

    public void onAppExit() {
        BringgLog.info("StateManager", "on app exit called, clearing resources now, onShift=" + isOnShift());
        app.releaseResources();
        app.getUiController().onAppClosed();
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.exit);
    }

    public void onBreaksUpdated(@NonNull Collection<Break> breaks) {
        // Everything scheduled is cleared first, so breaks that were removed lose their reminders.
        // An empty collection leaves nothing scheduled.
        breakNotificationsHandler.clearAllFutureNotifications();
        getBreakReminderScheduler().cancelAllReminders();
        if (!breaks.isEmpty()) {
            breakNotificationsHandler.generateNotifications(breaks);
            getBreakReminderScheduler().scheduleReminders(breaks);
        }
    }


    public void onForceClose() {
        BringgLog.info("StateManager", "app force closed called, clearing resources now, onShift=" + isOnShift());
        app.getUiController().onAppClosed();
        // While on shift, the content and app resources are kept so shift tracking can go on after
        // the UI closes.
        if (!isOnShift()) {
            contentManager.dispose();
            app.releaseResources();
        }
    }

    @Override
    public void onInitProgress(int progress) {
        // FLAG_INIT_TASK_LIST_STATE: task list ready, FLAG_INITIALIZED: all init steps done
        if (progress == FLAG_INIT_TASK_LIST_STATE) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("task list updated"));
        }
        // Init steps report bit flags that are OR-ed together, so a step reported twice changes
        // nothing; 16 (task list) and 1 (shift started) together give 17, and init counts as done
        // only when the bits add up to exactly FLAG_INITIALIZED (273).
        initProgress |= progress;
        if (initProgress == FLAG_INITIALIZED) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.init_done);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ACTION_INIT_DONE));
        }
    }

    public void onLoggedOut() {
        // Stops the overlay, clears the stored active task, deletes images if needed and disposes
        // content. Unlike clearShiftState, it does not end the shift.
        stopFloatingLayoutService();
        clearActiveTaskId();
        app.deleteImagesIfNeed();
        contentManager.dispose();
    }


    /**
     * Called once the shift has been started.
     */

    @Override
    public void onShiftStarted() {
        // Reports init bit FLAG_INIT_SHIFT_STATE.
        onInitProgress(FLAG_INIT_SHIFT_STATE);
        BringgSDKClient taskSdkClient = app.getSDKClientInstance();
        taskSdkClient.registerLocationListener(app);
        app.getSDKClientInstance().addFutureGeofences(true);
        // The listener is given this StateManager, which is passed in as its constructor argument.
        taskSdkClient.setOnLeftHomeListener(new BackgroundRestrictedCancelListener(this));
        // Bluetooth is only enabled when beacons are on in the configuration. The enable call goes
        // through the UI controller.
        if (app.getConfig().hasBeaconEnabled()) {
            BluetoothUtil bluetoothUtil = new BluetoothUtil();
            bluetoothUtil.enableBluetooth(app.getUiController());
        }
        // Shortcuts are refreshed with shift on. Calling is allowed by configuration, and SMS
        // stays off.
        refreshShortcuts(true);
        app.publishPushToken();
        app.getFloatingSosServiceController().startOrStopByConfig();
        app.getThemeModeController().refresh();
    }

    /**
     * Handles alerts and timers for a newly added task; cluster tasks are ignored.
     *
     * @param task The added task.
     */
    @Override
    public void onTaskAdded(@NonNull Task task) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_added, "", task.getId());
        // Cluster tasks return here, before the notification cancel, sound, alert and timer steps.
        if (task.getClusterArea() != null) {
            return;
        }
        // Cancels any notification that said this task was removed, since the task is present
        // again.
        RemovedTasksController.Companion.cancelNotification(app, task.getId());
        if (isOnShift()) {
            // The in-app sound plays only in the foreground and only when the new-task alert
            // feature flag is off. The set's add returns false for an id already alerted, so each
            // task sounds once.
            if (app.getUiController().isAppInForeground() && !app.getConfig().getFeatureFlags().shouldEnableNewTaskAlert()) {
                if (alertedTaskIds.add(task.getId())) {
                    SoundUtil.playStrongNotificationOnce();
                    SoundUtil.vibrate();
                }
            }
            AlertManager.onTaskChanged(app, task);
        }
        // A need-to-leave timer is considered only for accepted tasks that have not started yet.
        if (task.isAccepted() && !task.isStarted()) {
            app.getNeedToLeaveManager().addTimerIfNeeded();
        }
    }

    public void onTaskCancelled(long taskId, boolean isTaskStarted) {
        if (isTaskStarted) {
            // Auto-start runs only when the cancelled task was running and no other task is still
            // started. It passes actionType 3.
            if (!contentManager.hasStartedTasks()) {
                autoStartNextTask(3);
            }
        }

        // Timers for the task are cancelled whether or not it had started.
        app.getNeedToLeaveManager().cancelTimersByTaskId(taskId);
    }

    @Override
    public void onTaskListSet() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.task_list_set, "size: " + contentManager.getTaskCount());
        // Reports init bit FLAG_INIT_TASK_LIST_STATE, which also sends the task list updated
        // broadcast.
        onInitProgress(FLAG_INIT_TASK_LIST_STATE);
        if (isOnShift()) {
            // The listener and future geofences are updated only while on shift. Need-to-leave
            // timers are checked in every case.
            taskStateHolder.getTaskStateListener().onTaskListSet();
            app.getSDKClientInstance().addFutureGeofences(true);
        }
        app.getNeedToLeaveManager().addTimerIfNeeded();
    }

    @Override
    public void onTaskListUpdated() {
        // Before init finishes, this broadcast is held back. onInitProgress sends the task-list
        // broadcast when the list is first ready.
        if (isInitialized()) {
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("task list updated"));
        }
    }

    @Override
    public void onTaskRemoved(long taskId) {
        // Removing the id lets the same task play the new-task sound again if it is added later.
        alertedTaskIds.remove(taskId);
        AlertManager.onTaskRemoved(app, taskId);
        // Re-evaluates the overlay, since removing a task may leave no active tasks to show.
        startOrStopFloatingLayoutServiceIfNeeded();
        app.getNeedToLeaveManager().cancelTimersByTaskId(taskId);
        app.getSDKClientInstance().onTaskRemoved(taskId);
    }

    public void pauseTask(@NonNull Task task) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.pause, "pausing task=" + task, task.getId());
        // The active task is cleared before the content manager pauses the task, and geofences are
        // removed afterwards.
        clearActiveTask(task.getId());
        contentManager.pauseTask(task);
        app.getSDKClientInstance().removeGeofencesForTask(task.getId());
        app.getSDKClientInstance().onActiveTaskCleared(task.getId());
    }

    public void refreshTokens(@NonNull QRCodeRequestPayload payload) {
        // A logged-in user has tokens refreshed with the scanned payload. Otherwise the login
        // screen opens, carrying that payload.
        if (app.isLoggedIn()) {
            app.getSDKClientInstance().getLoginApi().refreshTokens(payload.getRegion(), payload.getToken(), payload.getSecret(), new ActivityResultCallback2(this));
        } else {
            startLoginActivity(payload);
        }
    }

    public void resumeTask(@NonNull Task task) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.pause, "resuming task=" + task, task.getId());
        contentManager.setActiveTask(task);
        taskStateHolder.getTaskStateListener().onCurrentTaskResume(task);
        // Resuming updates the stored id only if the task reports itself started. Future way-point
        // geofences are then added again.
        saveActiveTask(task);
        setGeofenceAlerts(task);
    }

    public void saveActiveTask(@Nullable Task task) {
        // Cases: a task not yet started leaves the stored id unchanged. Null or a cluster task
        // resets it to 0. Any other started task stores its id, for example a started task 42
        // writes 42.
        if (task != null && !task.isStarted()) {
            return;
        }
        if (task != null && !task.isCluster()) {
            app.getSharedPreferencesWrapper().edit().putLong("pref_task_id", task.getId()).apply();
        } else {
            clearActiveTaskId();
        }
    }

    public void setCheckoutTaskController(@NonNull CheckoutTaskController checkoutTaskController) {
        this.checkoutTaskController = checkoutTaskController;
    }

    public void setGeofenceAlerts(@NonNull final Task task) {
        // Adds geofences only for way points still ahead in the task. The generator decides which
        // ones those are.
        app.getSDKClientInstance().addGeofences(app.getSDKClientInstance().getTaskGeofenceGenerator().getGeofenceForFutureWayPoints(task));
    }

    public void setStartTaskController(@NonNull StartTaskController startTaskController) {
        this.startTaskController = startTaskController;
    }

    /**
     * Starts the shift in the SDK for the given shift id, then runs the same local start steps as
     * a locally started shift.
     */
    public void shiftStartedFromRemote(long shiftId) {
        app.getSDKClientInstance().startShiftFromRemote(shiftId);
        startShiftLocally();
        showShiftToast(true);
    }

    public void startLoginActivity(@NonNull QRCodeRequestPayload payload) {
        Intent intent = new Intent(app, LoginActivity.class);
        // NEW_TASK is needed because the activity starts from the application context. CLEAR_TASK
        // clears the existing back stack, so login opens on its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("qr_code_payload", payload);
        app.startActivity(intent);
    }

    public void startOrStopFloatingLayoutServiceIfNeeded() {
        if (!app.getConfig().isCanDisplayFloatingView()) {
            return;
        }
        PermissionsManager permissionsManager = app.getPermissionsManager();
        // The start path requires the preference, an active shift and at least one active task.
        // startFloatingLayoutIfAllowed then also checks the overlay permission. In any other case
        // the service is stopped.
        if (permissionsManager.app.getSharedPreferencesWrapper().getBoolean("pref_key_draw_over_other_apps", true)
                && isOnShift() && !contentManager.getActiveTasks().isEmpty()) {
            startFloatingLayoutIfAllowed();
        } else {
            stopFloatingLayoutService();
        }
    }

    public void startShiftLocally() {
        // A local start runs the same steps as the SDK's shift-started callback, including the
        // init bit.
        onShiftStarted();
    }

    @Override
    public void startTask(@NonNull Task task) {
        // Used by TaskStatusCallback. It starts the task as a manual action with the default
        // analytics logger.
        startTask(task, ActionType.MANUAL, ResultAnalyticsCallback.startTaskLogger);
    }

    public void startTask(@NonNull Task task, int source, @NonNull ResultCallback<AppTaskStartResult> callback) {
        startTaskController.startTask(task.getId(), source, new ScanResultCallback(this, task, callback));
    }

    public void updateShortcuts(@Nullable Task activeTask) {
        if (app.getShortcutManager() == null) {
            return;
        }
        // Shift state is read from the SDK shift object here, not from isOnShift.
        boolean isShiftStarted = app.getSDKClientInstance().getShift().isOn();
        boolean canCall = false;
        boolean canSendSms = false;
        if (activeTask != null) {
            Waypoint wayPoint = activeTask.getCurrentWayPoint();
            if (wayPoint != null) {
                canCall = wayPoint.hasValidPhoneToContact() && app.getConfig().allowCallCustomer();
                // SMS depends on calling being allowed. With no active task, or no current way
                // point, both call and SMS stay off.
                canSendSms = canCall && wayPoint.isCustomerSmsAllowed();
            }
        }

        app.getShortcutManager().updateShortcuts(isShiftStarted, canCall, canSendSms);
    }

}
