/*
 * Installs a process-wide uncaught exception handler that writes a snapshot of app state into the
 * crash logger just before a crash is reported. init saves whichever default handler was already
 * set and then puts its own in place. On each crash, the new handler gathers user, merchant,
 * connectivity, realtime, shift, active task and waypoint, location and UI details from the app
 * singleton. It stores them as logger state and then passes the exception to the saved handler.
 */
package com.galvoria.client.controllers;

import android.app.Activity;

import com.galvoria.client.logging.CrashLogger;
import com.galvoria.client.util.Utils;

import evlaria.connection.realtime.RealTimeClient;
import evlaria.location.settings.LocationSettingsReporter;
import evlaria.location.status.LocationProvidersMonitor;
import evlaria.models.Merchant;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.util.ext.DateExtensions;

import java.util.HashMap;
import java.util.Map;

public class UncaughtExceptionHandler {
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_MERCHANT = "merchant";
    public static final String KEY_REALTIME_CONNECTION_STATE = "realtime_session_established";
    public static final String KEY_REALTIME_SUBSCRIBED = "realtime_subscribed";
    public static final String KEY_REALTIME_CURRENT_URL = "realtime_current_url";
    public static final String KEY_NUM_OF_TASKS = "num_of_tasks";
    public static final String KEY_NUM_OF_WAYPOINTS = "num_of_waypoints";
    public static final String KEY_ON_SHIFT = "on_shift";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_WAYPOINT_ID = "waypoint_id";
    public static final String KEY_WAYPOINT_STATUS = "waypoint_status";
    public static final String KEY_TASK_STATUS = "task_status";
    public static final String KEY_LOCATION_AVAILABLE = "location_available";
    public static final String KEY_LAST_OPENED_SCREEN = "last_opened_screen";
    public static final String KEY_IS_FOREGROUND = "is_foreground";
    public static final String KEY_PLAY_SERVICES_AVAILABLE = "play_services_available";
    public static final String KEY_CONNECTION_AVAILABLE = "connection_available";
    public static final String KEY_GPS_ENABLED = "gps_enabled";
    public static final String KEY_LAST_BRINGG_ALIVE_ID = "last_bringg_alive_id";
    public static final String TASK_LIST_SORT_TYPE = "task_list_sort_type";
    public static final String KEY_CURRENT_TIME = "current_time";

    /**
     * Holds the handler that was the default before init ran, so crashes still reach it after this
     * class has written its state.
     */
    public static Thread.UncaughtExceptionHandler defaultEH;

    public static void init() {
        defaultEH = Thread.getDefaultUncaughtExceptionHandler();
        // init has to run before a crash occurs; until then, the default handler set earlier stays
        // in effect.
        Thread.setDefaultUncaughtExceptionHandler(new CustomUncaughtExceptionHandler());
    }

    public static class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

        //--------------------------------------- Uncaught Crash Handler -------------------------------------------------
        public static void updateCrashlyticsKeys() {
            CrashLogger logger = CrashLogger.INSTANCE;
            // Old keys are cleared first, so values from an earlier snapshot do not linger when
            // this run skips them, such as task and waypoint fields when there is no active task.
            logger.clearState(KEY_MERCHANT, KEY_USER_ID, KEY_TASK_ID, KEY_NUM_OF_TASKS, KEY_CONNECTION_AVAILABLE,
                    KEY_REALTIME_CONNECTION_STATE, KEY_REALTIME_SUBSCRIBED, KEY_REALTIME_CURRENT_URL,
                    KEY_ON_SHIFT, KEY_NUM_OF_WAYPOINTS, KEY_WAYPOINT_ID, KEY_WAYPOINT_STATUS,
                    KEY_TASK_STATUS, KEY_GPS_ENABLED, KEY_LOCATION_AVAILABLE, KEY_LAST_OPENED_SCREEN, KEY_IS_FOREGROUND, KEY_CURRENT_TIME);
            BringgApp bringgApp = BringgApp.getInstance();
            Map<String, Object> params = new HashMap<>();
            params.put(KEY_USER_ID, bringgApp.getUserId());
            Merchant merchant = bringgApp.getConfig().getMerchant();
            // The merchant key is written only when a merchant is configured.
            if (merchant != null) {
                params.put(KEY_MERCHANT, merchant.getId());
            }
            RealTimeClient realTimeClient = BringgApp.getInstance().getWebSocketHandler();
            params.put(KEY_PLAY_SERVICES_AVAILABLE, Utils.getPlayServicesAvailabilityCode(bringgApp));
            params.put(KEY_CONNECTION_AVAILABLE, bringgApp.isConnectionStatusOnline());
            params.put(KEY_REALTIME_CONNECTION_STATE, realTimeClient.isConnected());
            params.put(KEY_REALTIME_SUBSCRIBED, realTimeClient.isSubscribed());
            params.put(KEY_REALTIME_CURRENT_URL, realTimeClient.getUrl());
            params.put(KEY_NUM_OF_TASKS, bringgApp.getContentManager().getTaskCount());
            params.put(KEY_ON_SHIFT, bringgApp.getStateManager().isOnShift());

            Task task = BringgApp.getInstance().getContentManager().getActiveTask();
            // Task fields appear only when there is an active task. Waypoint id and status are
            // added only when that task also has a current waypoint, so a task with no current
            // waypoint reports just its id, status and waypoint count.
            if (task != null) {
                Waypoint currentWayPoint = task.getCurrentWayPoint();
                params.put(KEY_TASK_ID, task.getId());
                params.put(KEY_TASK_STATUS, task.getStatus());
                params.put(KEY_NUM_OF_WAYPOINTS, task.getWayPoints().size());
                if (currentWayPoint != null) {
                    params.put(KEY_WAYPOINT_ID, currentWayPoint.getId());
                    params.put(KEY_WAYPOINT_STATUS, currentWayPoint.getStatus());
                }
            }

            params.put(KEY_GPS_ENABLED, LocationProvidersMonitor.isGpsProviderEnabled(bringgApp));
            params.put(KEY_LOCATION_AVAILABLE, bringgApp.getSDKClientInstance().isLocationAvailable().getValue());

            // This returns null while the app is in the background, so the last opened screen is
            // recorded only for crashes in the foreground.
            Activity activity = bringgApp.getUiController().getForegroundActivity();
            if (activity != null) {
                params.put(KEY_LAST_OPENED_SCREEN, activity.getLocalClassName());
            }
            params.put(KEY_IS_FOREGROUND, bringgApp.getUiController().isAppInForeground());
            params.put(KEY_CURRENT_TIME, DateExtensions.toLogDate(System.currentTimeMillis()));
            params.put("background_restricted", evlaria.util.Utils.isBackgroundRestricted(bringgApp));
            // The location settings entries are added last, so a key of theirs that matches an
            // earlier key would overwrite that value.
            params.putAll(LocationSettingsReporter.INSTANCE.locationSettingsMap());

            logger.setState(params);
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // State is written before delegating, so the crash report made by the previous handler
            // carries these keys.
            updateCrashlyticsKeys();
            defaultEH.uncaughtException(t, e);
        }
    }
}
