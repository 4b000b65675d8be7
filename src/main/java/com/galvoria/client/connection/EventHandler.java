/*
 * Reacts to real-time server events: shift start and end pushes, going-offline warnings, task
 * alert pushes, log share requests, delivery block invites and planning completion. Shift pushes
 * go from handleShiftChangedPush through handleShiftStateChanged, which holds shiftLock and picks
 * start or end handling; every path that passes the zero-id check sends one shiftAck to the SDK
 * client. Notifications go out through NotificationUtil, and screens open from the top activity
 * when there is one, otherwise from the application. shareLogsRequested, guarded by logShareLock,
 * lets only one log upload start.
 */
package com.galvoria.client.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.connection.EventHandlerLogCallback;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.UIController;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.activities.BaseActivity;
import com.galvoria.client.ui.activities.FloatingLayoutActivity;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.notifications.NotificationActionAccept;
import com.galvoria.client.ui.notifications.NotificationActionStart;
import com.galvoria.client.util.NotificationUtil;

import evlaria.connection.realtime.api.RealTimeEventCallback;
import evlaria.location.status.LocationProvidersMonitor;
import evlaria.models.Merchant;
import evlaria.models.configuration.Configuration;
import evlaria.models.tasks.Task;
import evlaria.shift.Shift;
import evlaria.shift.ShiftAck;

import java.util.Collections;

public class EventHandler implements RealTimeEventCallback {

    @NonNull
    public final BringgApp bringgApp;
    @NonNull public final UIController uiController;
    /**
     * Held by handleShiftStateChanged so that the shift is read, local state changed and the ack
     * sent for one push before another push's handling begins.
     */
    public final Object shiftLock = new Object();
    public final Object logShareLock = new Object();
    /**
     * Once true, onShareLogsRequest returns at once; this class never sets it back to false.
     */
    public boolean shareLogsRequested;

    public EventHandler(@NonNull BringgApp bringgApp) {
        this.bringgApp = bringgApp;
        // Taken once here, so every later top-activity and foreground check goes through this same
        // controller.
        uiController = bringgApp.getUiController();
    }

    /**
     * Sends exactly one shiftAck for every call: SHIFT_ALREADY_OFF when no shift is on locally,
     * SHIFT_ENDED_SUCCESSFULLY when ids match, SHIFT_ID_IS_DIFFERENT_FROM_LOCAL_SHIFT_ID when they
     * differ. Callers should hold shiftLock.
     */
    public final void handleShiftEnd(long shiftId) {
        Shift currentShift = bringgApp.getSDKClientInstance().getShift();
        // When the shift is already off, endShiftLocally still runs before the ack, so local state
        // ends up off whatever it was.
        if (currentShift.isOff()) {
            bringgApp.getStateManager().endShiftLocally();
            bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_ALREADY_OFF,
                    shiftId, "");
        } else {
            if (currentShift.getId() == shiftId) {
                bringgApp.getStateManager().endShiftLocally();
                bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_ENDED_SUCCESSFULLY,
                        shiftId, "");
            } else {
                // On an id mismatch the local shift stays on; only the event is logged and
                // acknowledged with SHIFT_ID_IS_DIFFERENT_FROM_LOCAL_SHIFT_ID.
                long currentShiftId = currentShift.getId();
                // For remote id 5 and local id 7 this gives "shift ids are different: shiftId from
                // remote: 5local shiftId: 7", which is both logged and sent with the ack.
                String errMsg = "shift ids are different: shiftId from remote: " +
                        shiftId + "local shiftId: " + currentShiftId;
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.wrong_shift,
                        errMsg);
                bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_ID_IS_DIFFERENT_FROM_LOCAL_SHIFT_ID,
                        shiftId, errMsg);
            }
        }
    }

    /**
     * Takes no lock itself; handleShiftStateChanged calls it while holding shiftLock.
     */
    public final void handleShiftStart(long shiftId) {
        // The Shift object is fetched before shiftStartedFromRemote runs, and its isOn result
        // picks the ack.
        Shift currentShift = bringgApp.getSDKClientInstance().getShift();
        // The remote start is recorded before the check, so it is applied even when a shift is
        // already on. The later ack is SHIFT_ALREADY_EXISTS in that case and
        // SHIFT_STARTED_SUCCESSFULLY otherwise.
        bringgApp.getStateManager().shiftStartedFromRemote(shiftId);
        if (currentShift.isOn()) {
            String errMsg = "shift with id: " + shiftId + " already exists";
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.wrong_shift,
                    errMsg);
            bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_ALREADY_EXISTS,
                    shiftId, errMsg);
        } else {
            bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_STARTED_SUCCESSFULLY,
                    shiftId, "");
        }

    }

    public void handleGoingOfflineWarning() {
        // Off shift, the warning is only logged and the SDK client is not told.
        if (bringgApp.getStateManager().isOnShift()) {
            // With GPS off, the driver also gets a notification asking to enable location; the SDK
            // client is told in both cases.
            if (!LocationProvidersMonitor.isGpsProviderEnabled(bringgApp)) {
                ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.warned_before_offline,
                "gps is off");
                NotificationUtil.notify(
                        BringgResources.INSTANCE.getString(R.string.app_name),
                        "you are on shift, please enable location on your device",
                        bringgApp);
            }
            bringgApp.getSDKClientInstance().handleGoingOfflineWarning();
        } else {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.warned_before_offline,
                    "shift is off");
        }

    }

    public void handleShiftChangedPush(long shift_id, boolean shiftStatus) {
        // A zero id cannot be matched to any shift, so it is acknowledged with SHIFT_ID_IS_MISSING and
        // never reaches start or end handling.
        if (shift_id == 0) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.wrong_shift,
                    "wrong shift id: 0");
            bringgApp.getSDKClientInstance().shiftAck(ShiftAck.SHIFT_ID_IS_MISSING,
                    0, "wrong shift id: 0");
            return;
        }
        handleShiftStateChanged(shift_id, shiftStatus);
    }

    public void handleShiftStateChanged(long shift_id, boolean shiftStatus) {
        synchronized (shiftLock) {
            if (shiftStatus) {
                //start shift
                handleShiftStart(shift_id);

            } else {
                handleShiftEnd(shift_id);
            }
        }
    }

    /**
     * Shows a notification for the alert, with an accept or start action when the task still needs one.
     *
     * @param taskId  - task for action
     * @param message - alertBody
     * @param type    - alert type
     */
    public void notifyAlertFromPush(long taskId, String message, int type) {
        NotificationCompat.Action action = null;
        // Only type 6 (accept) and type 2 (start) attach an action, and each returns without
        // notifying when the task is unknown or already past that step. Any other type falls
        // through with action still null, giving a plain notification.
        switch (type) {
            case 6:
                final Task taskForPromptAccept = bringgApp.getContentManager().getTaskById(taskId);
                if (taskForPromptAccept == null || taskForPromptAccept.isAccepted()) {
                    // unknown or already accepted task: nothing to notify
                    return;
                }

                action = new NotificationActionAccept(taskId);
                break;
            case 2:
                final Task taskForReminder = bringgApp.getContentManager().getTaskById(taskId);
                if (taskForReminder == null || taskForReminder.isStarted()) {
                    return;
                }

                action = new NotificationActionStart(bringgApp, taskId);
                break;
        }

        // Tapping opens TaskActivity with action update_current_task and the taskId extra, built
        // from the top activity when one exists, else from the application.
        final Intent intent = new Intent(uiController.getTopActivity() != null
                ? uiController.getTopActivity()
                : bringgApp, TaskActivity.class)
                .setAction("update_current_task")
                .putExtra("taskId", taskId);

        // The notification id comes from Task.formatIdAsInteger(taskId), and a null action list is
        // passed when no action applies.
        NotificationUtil.actionableNotification(message, intent, Task.formatIdAsInteger(taskId),
                action != null ? Collections.singletonList(action) : null);
    }

    @Override
    public void onShareLogsRequest() {
        // Checked once without the lock for a quick return and again under logShareLock, so two
        // requests at the same moment start only one sendLogAsync.
        if (shareLogsRequested) {
            return;
        }

        synchronized (logShareLock) {
            if (shareLogsRequested) {
                return;
            }
            shareLogsRequested = true;

            // The callback is given this handler.
            ActionMonitor.getInstance().sendLogAsync(bringgApp, new EventHandlerLogCallback(this));
        }
    }

    public void notifySignUpToDeliveryBlocks() {
        // Each of the three checks below logs an error through ActionMonitor and returns without
        // showing anything.
        if (!bringgApp.isLoggedIn()) {
            ActionMonitor.getInstance().onError("EventHandler",
                    "notifySignUpToDeliveryBlocks() isLoggedIn = false");
            return;
        }

        Configuration config = bringgApp.getConfig();
        if (config == null) {
            ActionMonitor.getInstance().onError("EventHandler",
                    "notifySignUpToDeliveryBlocks() getConfig() = null");
            return;
        }

        Merchant merchant = config.getMerchant();
        if (merchant == null) {
            ActionMonitor.getInstance().onError("EventHandler",
                    "notifySignUpToDeliveryBlocks() getConfig().getMerchant() = null");
            return;
        }

        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is set; CLEAR_TOP brings
        // an existing TaskListActivity forward, and EXTRA_CANCELABLE false is passed to it.
        final Intent actionIntent = new Intent(bringgApp, TaskListActivity.class);
        actionIntent.setAction("ACTION_SIGN_UP_DELIVERY_BLOCKS")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("EXTRA_CANCELABLE", false);

        // The merchant's name fills the merchant_name placeholder of
        // delivery_block_invite_message.
        String message = BringgResources.INSTANCE.getStringFormat(R.string.delivery_block_invite_message)
                .with("merchant_name", merchant.getName())
                .format();

        // Fixed notification id NOTIFICATION_ID_SIGN_UP_DELIVERY_BLOCKS, so a repeated invite
        // replaces the earlier one instead of stacking.
        NotificationUtil.notify(message, actionIntent, BaseActivity.NOTIFICATION_ID_SIGN_UP_DELIVERY_BLOCKS);
    }

    public void onSignUpDeliveryBlocks() {
        // The flag is set before choosing the path, so the pending dialog is recorded whether a
        // broadcast or a notification follows.
        bringgApp.setNeedToDisplaySignUpDeliveryBlocksDialog(true);
        // In the foreground a local broadcast is sent; in the background a notification is posted,
        // which passes through the login, config and merchant checks.
        if (bringgApp.getUiController().isAppInForeground()) {
            bringgApp.sendLocalAppBroadcast(new Intent("ACTION_SIGN_UP_DELIVERY_BLOCKS"));
        } else {
            notifySignUpToDeliveryBlocks();
        }
    }

    @Override
    public void onTasksReadyToExecute() {
        // Saved under the "planning done" key before anything else, so it is stored even when no
        // screen is opened.
        bringgApp.getSharedPreferencesWrapper().edit().putBoolean("planning done", true).apply();
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.planning_done);
        Context ctx = uiController.getTopActivity()!= null ? uiController.getTopActivity(): bringgApp;
        final Intent intent = new Intent(ctx, TaskListActivity.class)
                .putExtra("planning done", true);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application.
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // TaskListActivity opens only while the app is in the foreground and the top screen is not
        // a FloatingLayoutActivity.
        if (uiController.isAppInForeground() && !(ctx instanceof FloatingLayoutActivity))
            ctx.startActivity(intent);
    }
}
