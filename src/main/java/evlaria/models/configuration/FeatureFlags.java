/*
 * Holds server-driven feature switches and numeric tuning values, built once in the constructor
 * from an optional JSON object and afterwards only read through the getters in this class. Each
 * field is read with an opt* lookup keyed by a PARAM_ string or an inline literal. When the key is
 * missing or its value can't be converted, the lookup falls back to a DEFAULT_ constant or a
 * literal, so a bad entry never throws. A null object takes a separate branch that assigns the
 * same fallbacks directly, and the no-argument constructor goes through that branch. A few getters
 * combine or test fields instead of returning them as stored.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FeatureFlags
{
    /**
     * The DEFAULT_ constants serve both the null-object branch and the absent-key fallback of the
     * JSON branch, so changing one changes both paths. Fields that use an inline literal instead,
     * such as allowInventoryPackages, have to be changed in both branches by hand.
     */
    private static final boolean DEFAULT_CLUSTER_SINGLE_TASKS = false;
    private static final boolean DEFAULT_CLUSTER_PICKUP_ON_COLLECTION_ENABLED = false;
    private static final boolean DEFAULT_HOME_DEBUGGING_MAP_ENABLED = false;
    public static final boolean DEFAULT_ENABLE_LONG_PROCESS_REQUEST = false;
    public static final boolean DEFAULT_ENABLE_POLLING_LONG_PROCESS_REQUEST = false;
    public static final boolean DEFAULT_ENABLE_MOBILE_TO_BLOCK_END_RUN = false;
    /**
     * Diagnostics is kept as an int rather than a boolean; the default equals
     * DISABLE_MOBILE_DIAGNOSTICS (0), and callers can compare getReportMobileDiagnostics against
     * ENABLE_MOBILE_DIAGNOSTICS (1).
     */
    public static final int DEFAULT_ENABLE_MOBILE_DIAGNOSTICS = 0;
    public static final int ENABLE_MOBILE_DIAGNOSTICS = 1;
    public static final int DISABLE_MOBILE_DIAGNOSTICS = 0;
    public static final boolean DEFAULT_ALLOW_GETTING_PENDING_TASKS_DATA = false;
    public static final boolean DEFAULT_FORBID_DRIVER_CONFIGURE_NEED_TO_LEAVE_ALERTS = false;
    public static final boolean DEFAULT_ENABLE_PARKING_DETECTOR = true;
    /**
     * -1 marks that no desired interval was given; hasDesiredLocationUpdateInterval tests for
     * exactly this value, so a server value of -1 reads the same as an absent key.
     */
    private static final long DEFAULT_DESIRED_LOCATION_UPDATE_INTERVAL = -1;
    private static final boolean DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKIN_IS_DONE_BY_USER = true;
    private static final boolean DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKOUT_IS_DONE_BY_USER = true;
    public static final boolean DEFAULT_ENABLE_NEW_TASK_ALERT = false;
    public static final boolean DEFAULT_DISABLE_DARK_MODE = false;
    private static final boolean DEFAULT_SHOULD_BLOCK_LEAVE_HOME_BY_WIFI = false;
    private static final int DEFAULT_TASK_LIST_REFRESH_DISTANCE = 100;
    private static final boolean DEFAULT_USE_LEAN_TASK_UPDATES = true;
    public static final boolean DEFAULT_ENFORCE_REJECTED_INVENTORY_ON_TASK_UPDATE = true;
    public static final boolean DEFAULT_ENABLE_SOCKET_EVENTS_LOGGING = false;
    private static final boolean DEFAULT_ENABLE_UPDATING_ACTIVITY_RECOGNITION_INTERVAL_TO_MIN_WHILE_CHARGING = false;
    public static final boolean DEFAULT_DISABLE_BEACON_ANALYTICS = false;
    public static final boolean DEFAULT_DISABLE_REGION_DETECTION_ANALYTICS = false;
    public static final boolean DEFAULT_REPORT_SMART_ALERTS_NON_HANDS_FREE = false;
    public static final boolean DEFAULT_REPORT_WIFI_NETWORKS = false;
    private static final boolean DEFAULT_STREET_VIEW_ENABLED = true;
    public static final boolean DEFAULT_USE_BLUETOOTH_STATE_MONITORING = false;
    public static final boolean DEFAULT_USE_CHARGER_STATE_MONITORING = false;
    public static final boolean DEFAULT_USE_NETWORK_EVENTS_COUNTER = false;
    public static final boolean DEFAULT_USE_SCANNER_TIME_INTERVALS = true;
    /**
     * PARAM_ strings are the JSON key names the constructor reads; renaming one changes which
     * server key is consulted, and public ones may also be used by other classes.
     */
    private static final String PARAM_NAME_DESIRED_LOCATION_UPDATE_INTERVAL = "desired_location_update_interval";
    private static final String PARAM_NAME_FASTEST_LOCATION_REQUEST_INTERVAL = "fastest_location_request_interval";
    private static final String PARAM_NAME_ENABLE_MOBILE_DIAGNOSTICS = "enable_mobile_diagnostics";
    private static final String PARAM_NAME_BLUETOOTH_MONITORING = "bluetooth_monitoring";
    private static final String PARAM_NAME_HOME_DEBUGGING_MAP_ENABLED = "debug_home_map_enabled";
    public static final String PARAM_USE_FAST_INVENTORY_LIST = "android_use_fast_inventory_list";
    public static final String PARAM_NAME_DISABLE_DARK_MODE = "android_disable_dark_mode";
    public static final String PARAM_NAME_SUPPORT_CLUSTER_ACTIONS = "android_support_cluster_task_actions";

    private final boolean reportSmartAlertsForNonHandsFree;
    private final boolean useScannerTimeIntervals;
    private final boolean fetchTaskUpdatesForPendingRequests;
    /**
     * Not final and initialised here because the null branch of the constructor never assigns it,
     * so a null object leaves it at DEFAULT_STREET_VIEW_ENABLED, which is true.
     */
    private boolean streetViewEnabled = DEFAULT_STREET_VIEW_ENABLED;
    private final boolean allowSdkSettings;
    private final boolean showFeedbackOnLoginFailed;
    private final boolean reportWifiNetworks;
    private final boolean shouldHideRejectedInventoryItemsFromList;
    /**
     * Returns -1 when no interval was set; call hasDesiredLocationUpdateInterval before treating
     * the value as an interval.
     */
    public long getDesiredLocationUpdateInterval() {
        return desiredLocationUpdateInterval;
    }

    private final boolean forbidDriverConfigureNeedToLeaveAlerts;
    private final boolean copyRejectedInventoryOnTaskUpdate;

    /**
     * Falls back to LocationFrequencyConfig.LOCATION_REQUEST_FASTEST_INTERVAL both when the key is
     * absent and when no JSON was given.
     */
    public long getFastestLocationRequestInterval() {
        return fastestLocationRequestInterval;
    }

    private final boolean useBluetoothStateMonitoring;
    private final boolean useChargerStateMonitoring;
    private final boolean reportBeaconAnalytics;
    private final boolean reportSmartAlerts;
    /**
     * Not final and not assigned in the null branch, so a null object leaves it at Java's default
     * false. That matches the false fallback used for the enable_roaming_debug_logs key.
     */
    private boolean enableRoamingDebugLogs;
    private final boolean allowGettingPendingTasksData;
    private final boolean shouldClusterSingleTasks;
    private final boolean clusterPickupOnCollection;
    private final boolean homeDebugMapEnabled;

    /**
     * Stores whatever integer the server sends, with no clamping to 0 or 1; a server value of 2 is
     * returned as 2.
     */
    private final int reportMobileDiagnostics;
    private final boolean enableMobileToBlockEndRun;
    private final boolean shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser;
    private final boolean shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser;

    public int getReportMobileDiagnostics() {
        return reportMobileDiagnostics;
    }

    /**
     * Defaults to false in both constructor paths.
     */
    public boolean enableRoamingDebugLogs() {
        return enableRoamingDebugLogs;
    }

    private final boolean forcedAppMigrationEnabled;
    private final boolean enableSocketEventsLogging;
    /**
     * -1 when unset; see hasDesiredLocationUpdateInterval.
     */
    private final long desiredLocationUpdateInterval;
    private final boolean shouldBlockLeaveHomeByWifi;

    /**
     * Defaults to DEFAULT_AT_HOME_LOCATION_REPORT_INTERVAL_MILLIS, which is
     * TimeUnit.MINUTES.toMillis(1) = 60000. A server value is stored as given, with no unit
     * conversion.
     */
    public long getHomeLocationReportIntervalMillis() {
        return homeLocationReportIntervalMillis;
    }

    private final long homeLocationReportIntervalMillis;

    /**
     * Defaults to 100 when the key is absent or no JSON was given; a server value is not
     * range-checked.
     */
    public int getTaskListRefreshDistanceMeters() {
        return taskListRefreshDistanceMeters;
    }

    private final int taskListRefreshDistanceMeters;
    private final boolean disableDarkMode;
    private final boolean useLeanTaskUpdates;
    private final boolean allowInventoryPackages;
    private final boolean useBringgKeepAlive;
    /**
     * Defaults to 1 in both constructor branches; any integer the server sends, including 0 or
     * negatives, is kept as is.
     */
    private final int virtualPackageMinSize;
    private final boolean enableNewTaskAlert;
    private final boolean enableParkingDetector;
    private final boolean enableLongProcessRequest;
    private final boolean enablePollingLongProcessRequest;
    private final boolean enableUpdatingActivityRecognitionIntervalToMinWhileCharging;
    /**
     * Read from the events_counter key; false by default.
     */
    private final boolean eventsCounter;
    private final long fastestLocationRequestInterval;
    private final boolean supportClusterActions;
    /**
     * True unless the server sets android_use_fast_inventory_list to false.
     */
    public boolean getUseFastInventoryList() {
        return useFastInventoryList;
    }

    /**
     * True unless the server sets android_use_new_task_clusterer to false; a null object also
     * gives true.
     */
    public boolean getUseNewTaskClusterer() {
        return useNewTaskClusterer;
    }

    public int getVirtualPackageMinSize() {
        return virtualPackageMinSize;
    }

    private final boolean useFastInventoryList;
    private final boolean globalRejectionIncrementalScanModeEnabled;

    /**
     * Read from debug_home_map_enabled; false by default.
     */
    public boolean isHomeDebugMapEnabled() {
        return homeDebugMapEnabled;
    }

    /**
     * Unlike most flags here, this defaults to true, so the detector is on unless the server turns
     * it off.
     */
    public boolean isParkingDetectorEnabled()
    {
        return enableParkingDetector;
    }


    public boolean isClusterPickupOnCollectionEnabled()
    {
        return clusterPickupOnCollection;
    }

    /**
     * Returns this flag alone; isLongProcessPollingEnabled also requires it.
     */
    public boolean isEnableLongProcessRequest() {
        return enableLongProcessRequest;
    }

    public boolean isEventsCounterEnabled() {
        return eventsCounter;
    }

    /**
     * True for an absent key and for a null object; see the negated lookup in the constructor.
     */
    public boolean isForcedAppMigrationEnabled() {
        return forcedAppMigrationEnabled;
    }

    public boolean isGlobalRejectionIncrementalScanModeEnabled() {
        return globalRejectionIncrementalScanModeEnabled;
    }

    public boolean isSocketEventsLoggingEnabled() {
        return enableSocketEventsLogging;
    }

    /**
     * True by default, including when no JSON was given.
     */
    public boolean isStreetViewEnabled() {
        return streetViewEnabled;
    }

    /**
     * Read from android_throttle_and_batch_get_tasks_after_update_events; defaults to true.
     */
    public boolean isUseLeanTaskUpdatesEnabled() {
        return useLeanTaskUpdates;
    }

    public boolean isUpdatingActivityRecognitionIntervalToMinWhileCharging() {
        return enableUpdatingActivityRecognitionIntervalToMinWhileCharging;
    }

    /**
     * Delegates with null, so every field takes the null-branch values.
     */
    public FeatureFlags() {
        this(null);
    }

    /**
     * Holds the raw value of the disable_region_detection_analytics key, with no negation; false
     * by default.
     */
    public boolean isReportSmartAlerts() {
        return reportSmartAlerts;
    }

    public boolean shouldBlockLeaveHomeByWifi() {
        return shouldBlockLeaveHomeByWifi;
    }

    /**
     * Holds the value of the report_smart_alerts key; false by default.
     */
    public boolean reportSmartAlertsForNonHandsFree() {
        return reportSmartAlertsForNonHandsFree;
    }

    public boolean reportWifiNetworks() {
        return reportWifiNetworks;
    }

    public boolean useBluetoothStateMonitoring() {
        return useBluetoothStateMonitoring;
    }

    public boolean useChargerStateMonitoring() {
        return useChargerStateMonitoring;
    }

    /**
     * Holds the raw value of the disable_beacon_analytics key, with no negation; false by default.
     */
    public boolean reportBeaconAnalytics() {
        return reportBeaconAnalytics;
    }

    public boolean allowGettingPendingTasksData() {
        return allowGettingPendingTasksData;
    }

    /**
     * Defaults to true in both branches, through an inline literal rather than a DEFAULT_
     * constant.
     */
    public boolean allowInventoryPackages() {
        return allowInventoryPackages;
    }

    public boolean shouldClusterSingleTasks() {
        return shouldClusterSingleTasks;
    }

    /**
     * Read from android_disable_dark_mode; false by default.
     */
    public boolean shouldDisableDarkMode() {
        return disableDarkMode;
    }

    public boolean shouldEnableNewTaskAlert() {
        return enableNewTaskAlert;
    }

    /**
     * Defaults to true in both branches, through an inline literal.
     */
    public boolean useBringgKeepAlive() {
        return useBringgKeepAlive;
    }

    public boolean useScannerTimeIntervals() {
        return useScannerTimeIntervals;
    }

    /**
     * Defaults to true; read from the inline key allow_sdk_settings.
     */
    public boolean allowSdkSettings() {
        return allowSdkSettings;
    }

    /**
     * Defaults to true; read from the inline key show_feedback_on_login_failed.
     */
    public boolean showFeedbackOnLoginFail() {
        return showFeedbackOnLoginFailed;
    }

    public boolean forbidDriverConfigureNeedToLeaveAlerts() {
        return forbidDriverConfigureNeedToLeaveAlerts;
    }

    /**
     * Defaults to true in both branches.
     */
    public boolean fetchTaskUpdatesForPendingRequests() {
        return fetchTaskUpdatesForPendingRequests;
    }

    public boolean enableMobileToBlockEndRun() {
        return enableMobileToBlockEndRun;
    }

    public boolean shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser() {
        return shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser;
    }

    public boolean shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser() {
        return shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser;
    }

    /**
     * Backed by enforce_rejected_inventory_on_task_update; defaults to true.
     */
    public boolean copyRejectedInventoryOnTaskUpdate() {
        return copyRejectedInventoryOnTaskUpdate;
    }

    /**
     * Defaults to true; read from an inline camel-case key rather than a PARAM_ constant.
     */
    public boolean shouldHideRejectedInventoryItemsFromList() {
        return shouldHideRejectedInventoryItemsFromList;
    }

    /**
     * Polling counts as enabled only when long-process requests are also enabled; for example,
     * polling true with long-process false gives false.
     */
    public boolean isLongProcessPollingEnabled() {
        return enableLongProcessRequest && enablePollingLongProcessRequest;
    }

    /**
     * Defaults to false in both branches.
     */
    public boolean getSupportClusterActions() {
        return supportClusterActions;
    }

    /**
     * Compares with the -1 sentinel only, so 0 or any other negative number counts as a set
     * interval.
     */
    public boolean hasDesiredLocationUpdateInterval() {
        return desiredLocationUpdateInterval != -1;
    }

    /**
     * A null object and an empty object differ in one place: clusterRuleType depends on
     * ClusterRuleType.getById(-1) for an empty object but is NONE for null.
     */
    public FeatureFlags(@Nullable JSONObject jsonObject) {
        // Most fields are final, so each one has to be assigned exactly once on both branches or
        // the class fails to compile. streetViewEnabled and enableRoamingDebugLogs are not final
        // and are assigned only in this branch.
        if (jsonObject != null) {
            // optBoolean, optInt and optLong return the fallback when the key is missing or the
            // value can't be converted, so a malformed entry quietly takes the default.
            streetViewEnabled = jsonObject.optBoolean(PARAM_NAME_STREET_VIEW_ENABLED, DEFAULT_STREET_VIEW_ENABLED);
            copyRejectedInventoryOnTaskUpdate = jsonObject.optBoolean(PARAM_NAME_ENFORCE_REJECTED_INVENTORY_ON_TASK_UPDATE, DEFAULT_ENFORCE_REJECTED_INVENTORY_ON_TASK_UPDATE);
            useScannerTimeIntervals = jsonObject.optBoolean(PARAM_NAME_USE_SCANNER_TIME_INTERVALS, DEFAULT_USE_SCANNER_TIME_INTERVALS);
            reportSmartAlertsForNonHandsFree = jsonObject.optBoolean(PARAM_NAME_REPORT_SMART_ALERTS, DEFAULT_REPORT_SMART_ALERTS_NON_HANDS_FREE);
            useBluetoothStateMonitoring = jsonObject.optBoolean(PARAM_NAME_BLUETOOTH_MONITORING, DEFAULT_USE_BLUETOOTH_STATE_MONITORING);
            reportWifiNetworks = jsonObject.optBoolean(PARAM_NAME_REPORT_WIFI, DEFAULT_REPORT_WIFI_NETWORKS);
            useChargerStateMonitoring = jsonObject.optBoolean(PARAM_NAME_CHARGER_MONITORING, DEFAULT_USE_CHARGER_STATE_MONITORING);
            reportBeaconAnalytics = jsonObject.optBoolean(PARAM_NAME_DISABLE_BEACON_ANALYTICS, DEFAULT_DISABLE_BEACON_ANALYTICS);
            reportSmartAlerts = jsonObject.optBoolean(PARAM_NAME_DISABLE_REGION_DETECTION_ANALYTICS, DEFAULT_DISABLE_REGION_DETECTION_ANALYTICS);
            forbidDriverConfigureNeedToLeaveAlerts = jsonObject.optBoolean(PARAM_NAME_FORBID_DRIVER_CONFIGURE_NEED_TO_LEAVE_ALERTS, DEFAULT_FORBID_DRIVER_CONFIGURE_NEED_TO_LEAVE_ALERTS);
            allowGettingPendingTasksData = jsonObject.optBoolean(PARAM_NAME_VIEW_PENDING_TASKS_DATA, DEFAULT_ALLOW_GETTING_PENDING_TASKS_DATA);
            enableMobileToBlockEndRun = jsonObject.optBoolean(PARAM_NAME_ENABLE_MOBILE_TO_BLOCK_END_RUN, DEFAULT_ENABLE_MOBILE_TO_BLOCK_END_RUN);
            // optInt keeps any integer value; nothing here limits it to ENABLE_MOBILE_DIAGNOSTICS
            // or DISABLE_MOBILE_DIAGNOSTICS.
            reportMobileDiagnostics = jsonObject.optInt(PARAM_NAME_ENABLE_MOBILE_DIAGNOSTICS, DEFAULT_ENABLE_MOBILE_DIAGNOSTICS);
            shouldBlockLeaveHomeByWifi = jsonObject.optBoolean(PARAM_NAME_SHOULD_BLOCK_LEAVE_HOME_BY_WIFI, DEFAULT_SHOULD_BLOCK_LEAVE_HOME_BY_WIFI);
            enableParkingDetector = jsonObject.optBoolean(PARAM_NAME_ENABLE_PARKING_DETECTOR, DEFAULT_ENABLE_PARKING_DETECTOR);
            enableLongProcessRequest = jsonObject.optBoolean(PARAM_NAME_ENABLE_LONG_PROCESS_REQUEST, DEFAULT_ENABLE_LONG_PROCESS_REQUEST);
            enablePollingLongProcessRequest = jsonObject.optBoolean(PARAM_NAME_ENABLE_POLLING_LONG_PROCESS_REQUEST, DEFAULT_ENABLE_POLLING_LONG_PROCESS_REQUEST);
            enableUpdatingActivityRecognitionIntervalToMinWhileCharging = jsonObject.optBoolean(PARAM_NAME_ENABLE_UPDATING_ACTIVITY_RECOGNITION_INTERVAL_TO_MIN_WHILE_CHARGING, DEFAULT_ENABLE_UPDATING_ACTIVITY_RECOGNITION_INTERVAL_TO_MIN_WHILE_CHARGING);
            // The -1 fallback keeps the unset sentinel that hasDesiredLocationUpdateInterval tests
            // for.
            desiredLocationUpdateInterval = jsonObject.optLong(PARAM_NAME_DESIRED_LOCATION_UPDATE_INTERVAL, DEFAULT_DESIRED_LOCATION_UPDATE_INTERVAL);
            fastestLocationRequestInterval = jsonObject.optLong(PARAM_NAME_FASTEST_LOCATION_REQUEST_INTERVAL, LocationFrequencyConfig.LOCATION_REQUEST_FASTEST_INTERVAL);
            shouldClusterSingleTasks = jsonObject.optBoolean(PARAM_NAME_CLUSTER_SINGLE_TASKS, DEFAULT_CLUSTER_SINGLE_TASKS);
            clusterPickupOnCollection = jsonObject.optBoolean(PARAM_NAME_CLUSTER_PICKUP_ON_COLLECTION_ENABLED, DEFAULT_CLUSTER_PICKUP_ON_COLLECTION_ENABLED);
            homeDebugMapEnabled = jsonObject.optBoolean(PARAM_NAME_HOME_DEBUGGING_MAP_ENABLED, DEFAULT_HOME_DEBUGGING_MAP_ENABLED);
            // These four keys are written inline rather than as PARAM_ constants; their fallbacks
            // have to match the literals in the null branch.
            enableRoamingDebugLogs = jsonObject.optBoolean("enable_roaming_debug_logs", false);
            shouldHideRejectedInventoryItemsFromList = jsonObject.optBoolean("shouldHideRejectedInventoryItemsFromList", true);
            allowSdkSettings = jsonObject.optBoolean("allow_sdk_settings", true);
            showFeedbackOnLoginFailed = jsonObject.optBoolean("show_feedback_on_login_failed", true);
            // An absent key falls back to the declared defaults, which are true.
            shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser = jsonObject.optBoolean(PARAM_NAME_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKIN_IS_DONE_BY_USER, DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKIN_IS_DONE_BY_USER);
            shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser = jsonObject.optBoolean(PARAM_NAME_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKOUT_IS_DONE_BY_USER, DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKOUT_IS_DONE_BY_USER);
            // Negated lookup: optBoolean with no fallback gives false for an absent key, so
            // absence means enabled. Only an explicit true for disable_forced_driver_app_migration
            // turns migration off, which keeps this in line with the null branch's true.
            forcedAppMigrationEnabled = !jsonObject.optBoolean(PARAM_NAME_DISABLE_FORCED_APP_MIGRATION);
            enableSocketEventsLogging = jsonObject.optBoolean(PARAM_NAME_ENABLE_SOCKET_EVENTS_LOGGING, DEFAULT_ENABLE_SOCKET_EVENTS_LOGGING);
            // The value is taken as milliseconds as given; the fallback is 60000.
            homeLocationReportIntervalMillis = jsonObject.optLong(PARAM_NAME_IN_HOME_LOCATION_REPORT_INTERVAL, DEFAULT_AT_HOME_LOCATION_REPORT_INTERVAL_MILLIS);
            taskListRefreshDistanceMeters = jsonObject.optInt(PARAM_TASK_LIST_REFRESH_DISTANCE, DEFAULT_TASK_LIST_REFRESH_DISTANCE);
            useLeanTaskUpdates = jsonObject.optBoolean(PARAM_NAME_USE_LEAN_TASK_UPDATES, DEFAULT_USE_LEAN_TASK_UPDATES);
            disableDarkMode = jsonObject.optBoolean(PARAM_NAME_DISABLE_DARK_MODE, DEFAULT_DISABLE_DARK_MODE);
            allowInventoryPackages = jsonObject.optBoolean(PARAM_NAME_ALLOW_INVENTORY_PACKAGES, true);
            useBringgKeepAlive = jsonObject.optBoolean(PARAM_NAME_USE_BRINGG_KEEP_ALIVE, true);
            virtualPackageMinSize = jsonObject.optInt(PARAM_NAME_VIRTUAL_PACKAGE_MIN_SIZE, 1);
            enableNewTaskAlert = jsonObject.optBoolean(PARAM_NAME_ENABLE_NEW_TASK_ALERT, false);
            fetchTaskUpdatesForPendingRequests = jsonObject.optBoolean(PARAM_NAME_FETCH_TASK_UPDATES_FOR_PENDING_REQUESTS, true);
            eventsCounter = jsonObject.optBoolean(PARAM_NAME_EVENTS_COUNTER, DEFAULT_USE_NETWORK_EVENTS_COUNTER);
            supportClusterActions = jsonObject.optBoolean(PARAM_NAME_SUPPORT_CLUSTER_ACTIONS, false);
            // Reads the same key twice. A boolean true, or the string "true", selects ALL.
            // Otherwise the key's integer value is passed to ClusterRuleType.getById, or -1 when
            // it is absent or not numeric. So both false and an absent key reach getById(-1), and
            // a value of 2 reaches getById(2).
            clusterRuleType =
                    jsonObject.optBoolean(PARAM_NAME_BREAK_CLUSTERS_BY_CUSTOMER, false)
                            ? ClusterRuleType.ALL
                            : ClusterRuleType.getById(jsonObject.optInt(PARAM_NAME_BREAK_CLUSTERS_BY_CUSTOMER, -1));
            useNewTaskClusterer = jsonObject.optBoolean(PARAM_NAME_USE_NEW_TASK_CLUSTERER, true);
            useFastInventoryList = jsonObject.optBoolean(PARAM_USE_FAST_INVENTORY_LIST, true);
            // This literal equals PARAM_NAME_GLOBAL_REJECTION_SCAN_INCREMENT_MODE, so renaming
            // that constant does not change this lookup.
            globalRejectionIncrementalScanModeEnabled = jsonObject.optBoolean("android_global_rejection_incremental_scan_mode_enabled", false);
        } else {
            // Every value here has to stay equal to the fallback the JSON branch uses for the same
            // field, so that a missing config and a config missing that key behave alike.
            eventsCounter = DEFAULT_USE_NETWORK_EVENTS_COUNTER;
            copyRejectedInventoryOnTaskUpdate = DEFAULT_ENFORCE_REJECTED_INVENTORY_ON_TASK_UPDATE;
            reportWifiNetworks = DEFAULT_REPORT_WIFI_NETWORKS;
            reportSmartAlertsForNonHandsFree = DEFAULT_REPORT_SMART_ALERTS_NON_HANDS_FREE;
            useBluetoothStateMonitoring = DEFAULT_USE_BLUETOOTH_STATE_MONITORING;
            useChargerStateMonitoring = DEFAULT_USE_CHARGER_STATE_MONITORING;
            reportBeaconAnalytics = DEFAULT_DISABLE_BEACON_ANALYTICS;
            reportSmartAlerts = DEFAULT_DISABLE_REGION_DETECTION_ANALYTICS;
            forbidDriverConfigureNeedToLeaveAlerts = DEFAULT_FORBID_DRIVER_CONFIGURE_NEED_TO_LEAVE_ALERTS;
            allowGettingPendingTasksData = DEFAULT_ALLOW_GETTING_PENDING_TASKS_DATA;
            enableMobileToBlockEndRun = DEFAULT_ENABLE_MOBILE_TO_BLOCK_END_RUN;
            reportMobileDiagnostics = DEFAULT_ENABLE_MOBILE_DIAGNOSTICS;
            shouldBlockLeaveHomeByWifi = DEFAULT_SHOULD_BLOCK_LEAVE_HOME_BY_WIFI;
            enableParkingDetector = DEFAULT_ENABLE_PARKING_DETECTOR;
            enableLongProcessRequest = DEFAULT_ENABLE_LONG_PROCESS_REQUEST;
            enablePollingLongProcessRequest = DEFAULT_ENABLE_POLLING_LONG_PROCESS_REQUEST;
            useScannerTimeIntervals = DEFAULT_USE_SCANNER_TIME_INTERVALS;
            enableUpdatingActivityRecognitionIntervalToMinWhileCharging = DEFAULT_ENABLE_UPDATING_ACTIVITY_RECOGNITION_INTERVAL_TO_MIN_WHILE_CHARGING;
            // Same fallback as the JSON branch's optLong for this key.
            fastestLocationRequestInterval = LocationFrequencyConfig.LOCATION_REQUEST_FASTEST_INTERVAL;
            desiredLocationUpdateInterval = DEFAULT_DESIRED_LOCATION_UPDATE_INTERVAL;
            shouldClusterSingleTasks = DEFAULT_CLUSTER_SINGLE_TASKS;
            clusterPickupOnCollection = DEFAULT_CLUSTER_PICKUP_ON_COLLECTION_ENABLED;
            homeDebugMapEnabled = DEFAULT_HOME_DEBUGGING_MAP_ENABLED;
            shouldHideRejectedInventoryItemsFromList = true;
            allowSdkSettings = true;
            showFeedbackOnLoginFailed = true;
            shouldReportGeofenceHandledTimeWhenCheckInIsDoneByUser = DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKIN_IS_DONE_BY_USER;
            shouldReportGeofenceHandledTimeWhenCheckOutIsDoneByUser = DEFAULT_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKOUT_IS_DONE_BY_USER;
            // Matches the JSON branch, where an absent disable key negates to true.
            forcedAppMigrationEnabled = true;
            enableSocketEventsLogging = DEFAULT_ENABLE_SOCKET_EVENTS_LOGGING;
            homeLocationReportIntervalMillis = DEFAULT_AT_HOME_LOCATION_REPORT_INTERVAL_MILLIS;
            taskListRefreshDistanceMeters = DEFAULT_TASK_LIST_REFRESH_DISTANCE;
            useLeanTaskUpdates = DEFAULT_USE_LEAN_TASK_UPDATES;
            disableDarkMode = DEFAULT_DISABLE_DARK_MODE;
            allowInventoryPackages = true;
            useBringgKeepAlive = true;
            virtualPackageMinSize = 1;
            enableNewTaskAlert = DEFAULT_ENABLE_NEW_TASK_ALERT;
            fetchTaskUpdatesForPendingRequests = true;
            supportClusterActions = false;
            // Set to NONE directly, without calling ClusterRuleType.getById.
            clusterRuleType = ClusterRuleType.NONE;
            useNewTaskClusterer = true;
            useFastInventoryList = true;
            globalRejectionIncrementalScanModeEnabled = false;
        }
    }

    /**
     * Returns the field assigned in the constructor: NONE for a null object, otherwise ALL or
     * whatever ClusterRuleType.getById returned.
     */
    @NonNull
    public ClusterRuleType breakClustersByCustomer() {
        return clusterRuleType;
    }

    public static final String PARAM_NAME_STREET_VIEW_ENABLED = "enable_street_view";
    private static final String PARAM_NAME_VIEW_PENDING_TASKS_DATA = "view_pending_tasks_data";
    public static final String PARAM_NAME_USE_SCANNER_TIME_INTERVALS = "use_scanner_time_intervals";
    private static final String PARAM_NAME_CHARGER_MONITORING = "charger_monitoring";
    private static final String PARAM_NAME_DISABLE_BEACON_ANALYTICS = "disable_beacon_analytics";
    private static final String PARAM_NAME_REPORT_WIFI = "report_wifi";
    private static final String PARAM_NAME_REPORT_SMART_ALERTS = "report_smart_alerts";
    private static final String PARAM_NAME_DISABLE_REGION_DETECTION_ANALYTICS = "disable_region_detection_analytics";
    public static final String PARAM_NAME_FORBID_DRIVER_CONFIGURE_NEED_TO_LEAVE_ALERTS = "forbid_driver_configure_need_to_leave_alerts";
    private static final String PARAM_NAME_ENABLE_MOBILE_TO_BLOCK_END_RUN = "enable_mobile_to_block_end_run";
    private static final String PARAM_NAME_SHOULD_BLOCK_LEAVE_HOME_BY_WIFI = "should_block_leave_home_by_wifi";
    public static final String PARAM_NAME_ENABLE_POLLING_LONG_PROCESS_REQUEST = "enable_polling_long_process_request";
    public static final String PARAM_NAME_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKIN_IS_DONE_BY_USER = "should_report_geofence_handled_time_when_checkin_is_done_by_user";
    public static final String PARAM_NAME_SHOULD_REPORT_GEOFENCE_HANDLED_TIME_WHEN_CHECKOUT_IS_DONE_BY_USER = "should_report_geofence_handled_time_when_checkout_is_done_by_user";
    public static final String PARAM_NAME_DISABLE_FORCED_APP_MIGRATION = "disable_forced_driver_app_migration";
    public static final String PARAM_NAME_IN_HOME_LOCATION_REPORT_INTERVAL = "android_in_home_location_report_interval";
    public static final String PARAM_NAME_ENABLE_SOCKET_EVENTS_LOGGING = "android_enable_socket_events_verbose_logging";
    public static final String PARAM_NAME_USE_LEAN_TASK_UPDATES = "android_throttle_and_batch_get_tasks_after_update_events";
    public static final String PARAM_NAME_ENFORCE_REJECTED_INVENTORY_ON_TASK_UPDATE = "enforce_rejected_inventory_on_task_update";
    private static final String PARAM_TASK_LIST_REFRESH_DISTANCE = "android_task_list_refresh_distance_meters";
    public static final String PARAM_NAME_ALLOW_INVENTORY_PACKAGES = "android_allow_inventory_virtual_package";
    private static final String PARAM_NAME_USE_BRINGG_KEEP_ALIVE = "android_use_bringg_keep_alive";
    private static final String PARAM_NAME_VIRTUAL_PACKAGE_MIN_SIZE = "android_virtual_package_min_size";
    public static final String PARAM_NAME_ENABLE_NEW_TASK_ALERT = "android_enable_new_task_alert";
    public static final String PARAM_NAME_FETCH_TASK_UPDATES_FOR_PENDING_REQUESTS = "android_fetch_task_updates_for_pending_requests";
    public static final String PARAM_NAME_ENABLE_UPDATING_ACTIVITY_RECOGNITION_INTERVAL_TO_MIN_WHILE_CHARGING = "enable_updating_activity_recognition_interval_to_min_while_charging";
    public static final String PARAM_NAME_ENABLE_PARKING_DETECTOR = "enable_parking_detector";
    private static final String PARAM_NAME_EVENTS_COUNTER = "events_counter";
    public static final String PARAM_NAME_CLUSTER_PICKUP_ON_COLLECTION_ENABLED = "enable_cluster_pickup_on_collection";
    /**
     * Evaluates to 60000 and is used by both constructor branches as the at-home report interval
     * fallback.
     */
    public static final long DEFAULT_AT_HOME_LOCATION_REPORT_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1);
    public static final String PARAM_NAME_ENABLE_LONG_PROCESS_REQUEST = "enable_long_process_request";
    public static final String PARAM_NAME_CLUSTER_SINGLE_TASKS = "cluster_single_tasks";
    public static final String PARAM_NAME_USE_NEW_TASK_CLUSTERER = "android_use_new_task_clusterer";
    /**
     * Assigned only in the constructor and exposed through breakClustersByCustomer.
     */
    @NonNull private final ClusterRuleType clusterRuleType;
    private final boolean useNewTaskClusterer;
    /**
     * This key may hold a boolean or an integer; the constructor tries it as a boolean first and
     * then as an int.
     */
    public static final String PARAM_NAME_BREAK_CLUSTERS_BY_CUSTOMER = "android_break_clusters_by_customer";
    public static final String PARAM_NAME_GLOBAL_REJECTION_SCAN_INCREMENT_MODE = "android_global_rejection_incremental_scan_mode_enabled";
}
