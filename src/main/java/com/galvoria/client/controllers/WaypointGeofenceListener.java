/*
 * Turns waypoint geofence events into user-facing signals. Successful auto check-in and auto
 * check-out results are sent as in-process broadcasts while the app is in the foreground. A raw
 * geofence enter or exit posts a notification with a matching check-in or checkout action and a
 * tap intent that opens the task screen. The app is held weakly, and each callback does nothing
 * once it has been collected.
 */
package com.galvoria.client.controllers;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.notifications.NotificationActionCheckIn;
import com.galvoria.client.ui.notifications.NotificationActionCheckout;
import com.galvoria.client.util.NotificationUtil;

import evlaria.controllers.geofence.WaypointGeofenceEventListener;
import evlaria.driver.model.result.LeaveWaypointResult;
import evlaria.location.geofence.WayPointTransitionData;
import evlaria.models.tasks.Task;
import evlaria.tasks.ArriveWaypointResult;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class WaypointGeofenceListener implements WaypointGeofenceEventListener {

    /**
     * A weak reference means this listener does not keep the app object alive; each callback
     * checks for null before using it.
     */
    public final WeakReference<BringgApp> appReference;

    public WaypointGeofenceListener(@NonNull BringgApp app) {
        this.appReference = new WeakReference<>(app);
    }

    @Override
    public void onAutoArriveWaypointResult(@NonNull WayPointTransitionData data, @NonNull ArriveWaypointResult arriveWaypointResult) {
        final BringgApp app = appReference.get();
        if (app == null) {
            return;
        }

        // A result code of 0 is treated as a successful arrival. The broadcast is sent only while
        // the process is in the foreground, where an open screen can react to it.
        if (arriveWaypointResult.getResultCode() == 0 && app.getUiController().isAppInForeground()) {
            final Intent intent = new Intent("action checked-in")
                    .putExtra("taskId", data.getWaypointTaskId())
                    .putExtra("way point id", data.getWaypointId());
            // The local broadcast manager delivers the intent only inside this process.
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }
    }

    @Override
    public void onAutoLeaveWaypointResult(@NonNull WayPointTransitionData data, @NonNull LeaveWaypointResult leaveWaypointResult) {
        final BringgApp app = appReference.get();
        if (app == null) {
            return;
        }

        // Only the Success subtype of the leave result triggers the checkout broadcast; any other
        // result is ignored here.
        if (leaveWaypointResult instanceof LeaveWaypointResult.Success && app.getUiController().isAppInForeground()) {
            final Intent intent = new Intent("action checked-out")
                    .putExtra("taskId", data.getWaypointTaskId())
                    .putExtra("way point id", data.getWaypointId());
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }
    }

    @Override
    public void onWaypointGeofenceTriggered(@NonNull WayPointTransitionData data) {
        final BringgApp app = appReference.get();
        if (app == null) {
            return;
        }

        boolean isEnterEvent = data.isEnterTransition();
        // The ids come from the transition fields here, while the auto result callbacks above use
        // the waypoint fields of the same data type.
        long waypointTaskId = data.getTransitionTaskId();
        long waypointId = data.getTransitionWayPointId();
        int geofenceAlertResId;

        List actions;
        // An enter transition offers a check-in action and an exit offers a checkout action, each
        // with its own alert text.
        if (isEnterEvent) {
            geofenceAlertResId = R.string.geofence_alert_checkin;
            actions = Collections.singletonList(new NotificationActionCheckIn(app, waypointTaskId, waypointId));
        } else {
            geofenceAlertResId = R.string.geofence_alert_checkout;
            actions = Collections.singletonList(new NotificationActionCheckout(app, waypointTaskId, waypointId));
        }

        // The notification id comes from the task id, so notifications for waypoints of the same
        // task share one id.
        int notificationId = Task.formatIdAsInteger(waypointTaskId);

        NotificationUtil.notify(BringgResources.INSTANCE.getString(R.string.geofence_notification_title),
                BringgResources.INSTANCE.getString(geofenceAlertResId),
                app,
                new Intent(app, TaskActivity.class).setAction("update_current_task")
                        .putExtra("taskId", waypointTaskId)
                        .putExtra("show_waypoint", true), null, notificationId, actions);
    }
}
