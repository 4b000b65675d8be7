/*
 * Static translator that turns device, task and transition codes into readable text for analytics
 * event fields. Each method takes a code, enum or state object, except that the Bluetooth one
 * reads the adapter itself. It returns one of the string constants declared here, with a fallback
 * text for null or unmapped input. getActivityName and getNetworkStateName join several parts into
 * one string. EventReport.Builder calls the activity, Bluetooth, charging, network and headset
 * translators to prefill its fields.
 */
package evlaria.reporting;

import android.bluetooth.BluetoothAdapter;
import android.os.BatteryManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.DetectedActivity;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.activityDetection.CarHandsFreeConnectionDataProvider;
import evlaria.location.geofence.TransitionData;
import evlaria.location.wifi.WifiDetection;
import evlaria.models.TaskActionConstants;
import evlaria.util.ActionType;

public class TransitionEventTranslator {

    /**
     * Failure reasons used by getEventResultName for task action result codes.
     */
    public static final String EVENT_RESULT_AUTO_CHECK_IN_WHEN_IN_HOME = "Auto check-in when in home";
    public static final String EVENT_RESULT_TASK_NOT_ACCEPTED = "Task not accepted";
    public static final String EVENT_RESULT_TASK_NOT_FOUND = "Task not found";
    public static final String EVENT_RESULT_WAY_POINT_ALREADY_CHECKED_IN = "WayPoint already checked-in";
    public static final String EVENT_RESULT_WAY_POINT_ALREADY_DONE = "WayPoint already done";
    public static final String EVENT_RESULT_WAY_POINT_IS_NOT_CURRENT = "WayPoint is not current";
    public static final String EVENT_RESULT_WAY_POINT_NOT_CHECKED_IN = "WayPoint not checked-in";
    public static final String EVENT_RESULT_WAY_POINT_NOT_FOUND = "WayPoint not found";
    public static final String EVENT_RESULT_WAY_POINT_HAS_MANDATORY_ACTIONS = "WayPoint has mandatory actions";

    /**
     * Success is returned whenever the action succeeded, whatever the reason code; Failed is for
     * reason code 0.
     */
    public static final String EVENT_RESULT_SUCCESS = "Success";
    public static final String EVENT_RESULT_FAILED_UNKNOWN_REASON = "Failed";
    public static final String EVENT_RESULT_TASK_NOT_STARTED = "Task not started";


    /**
     * Shared fallback text. Several constants below alias it or repeat the same text, so the field
     * key, not the value, shows which lookup found nothing.
     */
    public static final String UNKNOWN = "Unknown";

    /**
     * Labels for ActionType codes, returned by getTriggerName.
     */
    public static final String TRIGGER_NAME_USER_ACTION = "User action";
    public static final String TRIGGER_NAME_GEOFENCE = "Geofence";
    public static final String TRIGGER_NAME_SUGGESTED_NOTIFICATION_ACCEPTED = "Suggested notification accepted";
    public static final String TRIGGER_NAME_REMOTE = "Remote";
    public static final String TRIGGER_NAME_LOCATION_VERIFICATION = "Location verification";
    public static final String TRIGGER_NAME_SERVER_CORRECTION = "Server correction";
    public static final String TRIGGER_NAME_ACTIVITY_CHANGE = "Activity change";
    public static final String TRIGGER_NAME_TASK_LIST_REFRESH = "Task list refresh";
    public static final String TRIGGER_NAME_CAR_BLUETOOTH_CONNECTION = "Car Bluetooth connection";
    public static final String TRIGGER_NAME_CHARGER_CONNECTION = "Charger connection";
    public static final String TRIGGER_NAME_LOCATION_CHANGE = "Location change";
    public static final String TRIGGER_NAME_UNKNOWN = "Unknown";

    public static final String WIFI_RANGE_STATE_UNKNOWN = "Unknown";

    /**
     * Chosen by getTransitionEventName from whether a transition is an exit.
     */
    public static final String EVENT_NAME_CHECK_IN = "Check-In";

    public static final String EVENT_NAME_CHECK_OUT = "Check-Out";

    /**
     * Base labels for DetectedActivity codes; getActivityName may append a car suffix after a
     * hyphen.
     */
    public static final String ACTIVITY_NAME_ON_FOOT = "On Foot";
    public static final String ACTIVITY_NAME_IN_VEHICLE = "In Vehicle";
    public static final String ACTIVITY_NAME_ON_BICYCLE = "On Bicycle";
    public static final String ACTIVITY_NAME_STILL = "Still";
    public static final String ACTIVITY_NAME_TILTING = "Tilting";
    public static final String ACTIVITY_NAME_WALKING = "Walking";
    public static final String ACTIVITY_NAME_RUNNING = "Running";
    public static final String ACTIVITY_NAME_UNKNOWN = "Unknown";
    /**
     * Suffixes that getActivityName appends after "-" when car Bluetooth is connected or
     * disconnected.
     */
    public static final String ACTIVITY_IN_CAR = "In car";
    public static final String ACTIVITY_NOT_IN_CAR = "Not in car";

    /**
     * Car headset texts from getHeadsetStateName; Unavailable is for state code 0.
     */
    public static final String BLUETOOTH_STATE_CONNECTED = "Connected";
    public static final String BLUETOOTH_STATE_DISCONNECTED = "Disconnected";
    public static final String BLUETOOTH_STATE_UNKNOWN = UNKNOWN;
    public static final String BLUETOOTH_STATE_UNAVAILABLE = "Unavailable";

    /**
     * Adapter power texts from getBluetoothConnectionStateName, separate from the car headset
     * states above.
     */
    public static final String BLUETOOTH_STATE_ON = "On";
    public static final String BLUETOOTH_STATE_OFF = "Off";
    public static final String BLUETOOTH_STATE_NO_BLUETOOTH_ADAPTER = "No Bluetooth Adapter";

    /**
     * The plugged-in texts name the charger type; the others follow BatteryManager status codes
     * when no charger is plugged.
     */
    public static final String CHARGING_STATE_CHARGING = "Charging";
    public static final String CHARGING_STATE_CHARGING_WIRELESS = "Charging - Wireless";
    public static final String CHARGING_STATE_CHARGING_USB = "Charging - USB";
    public static final String CHARGING_STATE_CHARGING_AC = "Charging - AC";
    public static final String CHARGING_STATE_DISCHARGING = "Discharging";
    public static final String CHARGING_STATE_NOT_CHARGING = "Not Charging";
    public static final String CHARGING_STATE_BATTERY_FULL = "Battery Full";
    //https://developer.android.com/reference/android/os/BatteryManager#BATTERY_STATUS_UNKNOWN
    //       The charging status of the battery. It is one of:
    //BATTERY_STATUS_CHARGING,
    //BATTERY_STATUS_DISCHARGING, BATTERY_STATUS_NOT_CHARGING,
    //BATTERY_STATUS_FULL, or BATTERY_STATUS_UNKNOWN.
    public static final String CHARGING_STATE_UNKNOWN = UNKNOWN;
    /**
     * For a status code outside the BatteryManager values, as opposed to the Unknown status
     * itself.
     */
    public static final String CHARGING_STATE_UNDETERMINED = "Undetermined";

    /**
     * Returned when no ChargingState is given.
     */
    public static final String CHARGING_STATE_UNAVAILABLE = "Unavailable";

    /**
     * Wi-Fi range texts, one for each WifiDetection value handled by getInWifiRangeName.
     */
    public static final String WIFI_RANGE_STATE_NOT_IN_RANGE = "Not in region";
    public static final String WIFI_RANGE_STATE_SCANNING_UNAVAILABLE = "Not in region, scanning unavailable";
    public static final String WIFI_RANGE_STATE_NO_AVAILABLE_SCANS = "Not in region, no device scans available";
    public static final String WIFI_RANGE_STATE_IN_REGION = "In-Region";
    public static final String WIFI_RANGE_STATE_MATCHING_NETWORKS_NOT_FOUND = "Not in region, no place networks";
    public static final String WIFI_RANGE_STATE_IN_RANGE_MATCHING_CONNECTED_NETWORK_FOUND = "In-Region by connected network";
    public static final String WIFI_RANGE_STATE_MATCHING_NETWORKS_FOUND_IN_RANGE = "In-Region by matched networks";
    public static final String WIFI_RANGE_STATE_NOT_IN_RANGE_NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE = "Near region, not enough networks found";
    public static final String WIFI_RANGE_STATE_ALL_SCAN_RESULTS_ARE_NOT_IDENTIFIED_WITH_PLACE = "Not in region, all networks unknown";
    public static final String WIFI_RANGE_STATE_ALL_SCAN_RESULTS_OUTDATED = "Not in region, scans outdated";
    public static final String WIFI_RANGE_STATE_NOT_IN_RANGE_MATCHING_NETWORK_FOUND_IN_RANGE_HAS_DIFFERENT_LEVEL = "Near region, networks found with different levels";
    /**
     * Flag words that getNetworkStateName joins after the connection type.
     */
    public static final String NETWORK_STATE_NO_INTERNET = "no internet";
    public static final String NETWORK_STATE_HAS_INTERNET = "internet";
    public static final String NETWORK_STATE_SLOW = "slow";
    public static final String NETWORK_STATE_FAST = "fast";
    public static final String NETWORK_STATE_NOT_METERED = "not metered";
    public static final String NETWORK_STATE_METERED = "metered";

    /**
     * Builds "<activity>" plus an optional "-<car suffix>". Example: IN_VEHICLE with car Bluetooth
     * connected gives "In Vehicle-In car", and STILL with any other car state except disconnected
     * gives just "Still".
     */
    public static String getActivityName(int activity, int carBluetoothConnectionState) {

        StringBuilder sb = new StringBuilder();

        switch (activity) {
            case DetectedActivity.IN_VEHICLE:
                sb.append(ACTIVITY_NAME_IN_VEHICLE);
                break;
            case DetectedActivity.ON_BICYCLE:
                sb.append(ACTIVITY_NAME_ON_BICYCLE);
                break;
            case DetectedActivity.ON_FOOT:
                sb.append(ACTIVITY_NAME_ON_FOOT);
                break;
            case DetectedActivity.STILL:
                sb.append(ACTIVITY_NAME_STILL);
                break;
            case DetectedActivity.WALKING:
                sb.append(ACTIVITY_NAME_WALKING);
                break;
            case DetectedActivity.RUNNING:
                sb.append(ACTIVITY_NAME_RUNNING);
                break;
            case DetectedActivity.TILTING:
                sb.append(ACTIVITY_NAME_TILTING);
                break;
            case DetectedActivity.UNKNOWN:
                // UNKNOWN and unmapped codes both give "Unknown".
                sb.append(ACTIVITY_NAME_UNKNOWN);
                break;
            default:
                sb.append(ACTIVITY_NAME_UNKNOWN);
        }

        // Only the connected and disconnected states add a suffix; any other value, including 0,
        // leaves the activity name alone.
        switch (carBluetoothConnectionState) {
            case CarHandsFreeConnectionDataProvider.CAR_BT_CONNECTION_STATE_CONNECTED:
                sb.append("-").append(TransitionEventTranslator.ACTIVITY_IN_CAR);
                break;
            case CarHandsFreeConnectionDataProvider.CAR_BT_CONNECTION_STATE_DISCONNECTED:
                sb.append("-").append(TransitionEventTranslator.ACTIVITY_NOT_IN_CAR);
                break;
            default:
        }
        return sb.toString();
    }

    /**
     * Takes no input and queries the default adapter on each call. getDefaultAdapter returns null
     * when the device has no Bluetooth, which yields the no-adapter text.
     */
    public static String getBluetoothConnectionStateName() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return BLUETOOTH_STATE_NO_BLUETOOTH_ADAPTER;
        } else {
            return bluetoothAdapter.isEnabled() ? BLUETOOTH_STATE_ON : BLUETOOTH_STATE_OFF;
        }
    }

    /**
     * A null state gives Unavailable. When plugged, the charger type decides the text and the
     * status code is ignored. When unplugged, the BatteryManager status code decides, so a full
     * battery on a charger reports its charger type rather than Battery Full.
     */
    public static String getChargingStateName(@Nullable ChargingState state) {
        if (state == null) {
            return CHARGING_STATE_UNAVAILABLE;
        }
        if (state.isPlugged()) {
            switch (state.getChargerType()) {
                case BatteryManager.BATTERY_PLUGGED_USB:
                    return CHARGING_STATE_CHARGING_USB;
                case BatteryManager.BATTERY_PLUGGED_AC:
                    return CHARGING_STATE_CHARGING_AC;
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    return CHARGING_STATE_CHARGING_WIRELESS;
                default:
                    return CHARGING_STATE_CHARGING_WIRELESS;
            }
        } else {
            // An unplugged state whose status still reads charging yields plain Charging, because
            // the status code is passed on as it is.
            switch (state.getChargingStatusCode()) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return CHARGING_STATE_CHARGING;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return CHARGING_STATE_DISCHARGING;
                case BatteryManager.BATTERY_STATUS_FULL:
                    return CHARGING_STATE_BATTERY_FULL;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return CHARGING_STATE_NOT_CHARGING;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    return CHARGING_STATE_UNKNOWN;
                // A code outside the five BatteryManager statuses gives Undetermined rather than
                // Unknown.
                default:
                    return CHARGING_STATE_UNDETERMINED;
            }
        }
    }

    /**
     * A success ignores resultReason. On failure, reason 0 gives "Failed" and each
     * TaskActionConstants code gives its own text. Any other code c gives "Reason [c] is not
     * mapped", so new codes still appear with their number.
     */
    public static String getEventResultName(boolean isSuccess, int resultReason) {
        if (isSuccess) {
            return EVENT_RESULT_SUCCESS;
        } else {
            // Because they are case labels, the TaskActionConstants values here are distinct
            // compile-time constants and none of them equals 0.
            switch (resultReason) {
                case TaskActionConstants.WAYPOINT_NOT_FOUND:
                    return EVENT_RESULT_WAY_POINT_NOT_FOUND;
                case TaskActionConstants.WAYPOINT_ALREADY_DONE:
                    return EVENT_RESULT_WAY_POINT_ALREADY_DONE;
                case TaskActionConstants.WAYPOINT_NOT_CHECKED_IN:
                    return EVENT_RESULT_WAY_POINT_NOT_CHECKED_IN;
                case TaskActionConstants.WAYPOINT_IS_NOT_CURRENT:
                    return EVENT_RESULT_WAY_POINT_IS_NOT_CURRENT;
                case TaskActionConstants.WAYPOINT_HAS_MANDATORY_ACTIONS_NOT_COMPLETED:
                    return EVENT_RESULT_WAY_POINT_HAS_MANDATORY_ACTIONS;
                case TaskActionConstants.TASK_NOT_FOUND:
                    return EVENT_RESULT_TASK_NOT_FOUND;
                case TaskActionConstants.TASK_NOT_ACCEPTED:
                    return EVENT_RESULT_TASK_NOT_ACCEPTED;
                case TaskActionConstants.AUTO_CHECK_IN_IN_HOME:
                    return EVENT_RESULT_AUTO_CHECK_IN_WHEN_IN_HOME;
                case TaskActionConstants.TASK_NOT_STARTED:
                    return EVENT_RESULT_TASK_NOT_STARTED;
                case TaskActionConstants.WAYPOINT_ALREADY_CHECKED_IN:
                    return EVENT_RESULT_WAY_POINT_ALREADY_CHECKED_IN;
                case 0:
                    return EVENT_RESULT_FAILED_UNKNOWN_REASON;
                default:
                    return "Reason [" + resultReason + "] is not mapped";
            }
        }
    }

    /**
     * Null gives the same text as SCANNING_UNAVAILABLE, so reports cannot tell the two apart; enum
     * values without a case fall back to Unknown.
     */
    public static String getInWifiRangeName(@Nullable WifiDetection state) {
        if(state == null){
            return WIFI_RANGE_STATE_SCANNING_UNAVAILABLE;
        }
        switch (state) {
            case ALL_SCAN_RESULTS_OUTDATED: {
                return WIFI_RANGE_STATE_ALL_SCAN_RESULTS_OUTDATED;
            }
            case NOT_IN_RANGE_ALL_SCANNED_NETWORKS_ARE_DIFFERENT: {
                return WIFI_RANGE_STATE_ALL_SCAN_RESULTS_ARE_NOT_IDENTIFIED_WITH_PLACE;
            }
            case SCANNING_UNAVAILABLE: {
                return WIFI_RANGE_STATE_SCANNING_UNAVAILABLE;
            }
            case PLACE_HAS_NO_MATCHING_NETWORKS: {
                return WIFI_RANGE_STATE_MATCHING_NETWORKS_NOT_FOUND;
            }
            case MATCHING_CONNECTED_NETWORK_FOUND: {
                return WIFI_RANGE_STATE_IN_RANGE_MATCHING_CONNECTED_NETWORK_FOUND;
            }
            case MATCHING_NETWORKS_FOUND_IN_RANGE: {
                return WIFI_RANGE_STATE_MATCHING_NETWORKS_FOUND_IN_RANGE;
            }
            case NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE: {
                return WIFI_RANGE_STATE_NOT_IN_RANGE_NOT_ENOUGH_MATCHING_NETWORK_FOUND_IN_RANGE;
            }
            case DEVICE_SCAN_RESULTS_UNAVAILABLE: {
                return WIFI_RANGE_STATE_NO_AVAILABLE_SCANS;
            }
            case NOT_IN_RANGE: {
                return WIFI_RANGE_STATE_NOT_IN_RANGE;
            }
            case MATCHING_NETWORKS_FOUND_IN_RANGE_BUT_NOT_IN_LEVEL: {
                return WIFI_RANGE_STATE_NOT_IN_RANGE_MATCHING_NETWORK_FOUND_IN_RANGE_HAS_DIFFERENT_LEVEL;
            }
            default: {
                return WIFI_RANGE_STATE_UNKNOWN;
            }
        }
    }

    /**
     * Null gives Unknown, and NOT_CONNECTED gives "Not connected" with no flags. Otherwise the
     * result is "<type>,<internet>,<speed>,<metering>", e.g. Wifi with internet, fast and
     * unmetered gives "Wifi,internet,fast,not metered".
     */
    public static String getNetworkStateName(@Nullable NetworkState state) {
        if (state == null) {
            return UNKNOWN;
        }

        NetworkState.ConnectionType connectionType = state.getConnectionType();
        if (NetworkState.ConnectionType.NOT_CONNECTED == connectionType) {
            return "Not connected";
        }

        StringBuilder sb = new StringBuilder();
        switch (connectionType) {
            case MOBILE:
                sb.append("Mobile");
                break;
            case MOBILE_2G:
                sb.append("2G");
                break;
            case MOBILE_3G:
                sb.append("3G");
                break;
            case MOBILE_4G:
                sb.append("4G");
                break;
            case WIFI:
                sb.append("Wifi");
                break;
            default:
                // Connection types without a case still get the three flags after this text.
                sb.append("Unknown Network");
        }

        sb.append(",");
        sb.append(state.hasInternetAccess() ? NETWORK_STATE_HAS_INTERNET : NETWORK_STATE_NO_INTERNET);
        sb.append(",");
        sb.append(state.isFastConnection() ? NETWORK_STATE_FAST : NETWORK_STATE_SLOW);
        sb.append(",");
        sb.append(state.isMeteredNetwork() ? NETWORK_STATE_METERED : NETWORK_STATE_NOT_METERED);

        return sb.toString();
    }

    /**
     * Any transition that is not an exit, an enter for instance, counts as Check-In.
     */
    @NonNull
    public static String getTransitionEventName(@NonNull TransitionData transitionData) {
        return transitionData.isExitTransition() ? EVENT_NAME_CHECK_OUT : EVENT_NAME_CHECK_IN;
    }

    /**
     * Takes the same car Bluetooth code as getActivityName: connected and disconnected map to
     * their texts, 0 to Unavailable and any other value to Unknown. As case labels, the two
     * provider constants cannot equal 0.
     */
    public static String getHeadsetStateName(int carHeadsetConnectionState) {
        switch (carHeadsetConnectionState) {
            case CarHandsFreeConnectionDataProvider.CAR_BT_CONNECTION_STATE_CONNECTED:
                return TransitionEventTranslator.BLUETOOTH_STATE_CONNECTED;
            case CarHandsFreeConnectionDataProvider.CAR_BT_CONNECTION_STATE_DISCONNECTED:
                return TransitionEventTranslator.BLUETOOTH_STATE_DISCONNECTED;
            case 0:
                return TransitionEventTranslator.BLUETOOTH_STATE_UNAVAILABLE;
            default:
                return TransitionEventTranslator.BLUETOOTH_STATE_UNKNOWN;
        }
    }

    /**
     * Maps ActionType trigger codes to their labels, and codes without a case return Unknown.
     */
    public static String getTriggerName(int tag) {
        switch (tag) {
            case ActionType.MANUAL:
                return TRIGGER_NAME_USER_ACTION;
            case ActionType.GEOFENCE:
                return TRIGGER_NAME_GEOFENCE;
            case ActionType.SUGGESTED:
                return TRIGGER_NAME_SUGGESTED_NOTIFICATION_ACCEPTED;
            case ActionType.REMOTE:
                return TRIGGER_NAME_REMOTE;
            case ActionType.VERIFICATION:
                return TRIGGER_NAME_LOCATION_VERIFICATION;
            case ActionType.SERVER_CORRECTION:
                return TRIGGER_NAME_SERVER_CORRECTION;
            case ActionType.ACTIVITY:
                return TRIGGER_NAME_ACTIVITY_CHANGE;
            case ActionType.FROM_LOCAL:
                return TRIGGER_NAME_TASK_LIST_REFRESH;
            case ActionType.CAR_BLUETOOTH:
                return TRIGGER_NAME_CAR_BLUETOOTH_CONNECTION;
            case ActionType.CHARGER:
                return TRIGGER_NAME_CHARGER_CONNECTION;
            case ActionType.LOCATION:
                return TRIGGER_NAME_LOCATION_CHANGE;
            default:
                return UNKNOWN;
        }
    }
}
