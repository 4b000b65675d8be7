package evlaria.location.geofence;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.Geofence;

import evlaria.connection.NetworkState;
import evlaria.controllers.monitored_objects.ChargingState;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.reporting.TransitionDataProvider;
import evlaria.reporting.EventReport;
import evlaria.reporting.TransitionEventTranslator;
import evlaria.util.ActionType;

/**
 * Represent data fetched from a geofence transition.
 * Contain main location relate data, and additional transition metadata that might rely on the transition
 * type.
 */
public abstract class TransitionData implements TransitionDataProvider {

    /**
     * The {@link BringgGeofence} that triggered the transition.
     */
    @NonNull
    public final BringgGeofence geofence;
    /**
     * Details of what triggered the geofence, location, activity, battery etc.
     */
    @NonNull
    public final SmartAlertData smartAlertData;

    public TransitionData(@NonNull BringgGeofence geofence, @NonNull SmartAlertData smartAlertData) {
        this.geofence = geofence;
        this.smartAlertData = smartAlertData;
    }

    @NonNull
    @Override
    public abstract String getEventName();

    @Override
    public abstract boolean isHomeTransition();

    /**
     * Add transition more specific parameters
     *
     * @param builder the event report to add the parameters to
     */
    @Override
    public void addEventParams(@NonNull EventReport.Builder builder) {
        // Both trigger types go through mapTriggerType, so unknown types are reported as the name
        // for -1.
        builder.put("Triggered By", TransitionEventTranslator
                .getTriggerName(getCurrentTriggerActionType()))
                .put("Originally Triggered By", TransitionEventTranslator
                        .getTriggerName(getOriginalTriggerActionType()))
                .put("Algorithm Runtime Millis", getTotalAlgorithmRun());
    }

    /**
     * @return user battery level at the time the geofence triggered.
     */
    @Override
    public int getBatteryLevel() {
        return smartAlertData.getBatteryLevel();
    }

    /**
     * @return user Bluetooth connectivity state at the time the geofence triggered.
     */
    @Override
    public int getCarBTConnectionState() {
        return smartAlertData.getCarBTConnectionState();
    }

    @Nullable
    @Override
    public ChargingState getChargingState() {
        return smartAlertData.getChargingState();
    }

    /**
     * @return user detected activity at the time the geofence triggered.
     */
    @Override
    public int getCurrentActivity() {
        return smartAlertData.getCurrentActivity();
    }

    /**
     * @return trigger action type mapped from the current trigger type.
     */
    public int getCurrentTriggerActionType() {
        return mapTriggerType(smartAlertData.getTriggerType());
    }

    /**
     * @return latitude of location the transition occurred in.
     */
    public double getLatitude() {
        return geofence.getLatitude();
    }

    /**
     * @return user location at the time the geofence triggered.
     */
    @Nullable
    @Override
    public Location getLocation() {
        return smartAlertData.getLocation();
    }

    /**
     * @return longitude of location the transition occurred in.
     */
    public double getLongitude() {
        return geofence.getLongitude();
    }

    /**
     * @return network state at the time the geofence triggered.
     */
    @Nullable
    @Override
    public NetworkState getNetworkState() {
        return smartAlertData.getNetworkState();
    }

    /**
     * @return trigger action type mapped from what originally triggered the transition.
     */
    public int getOriginalTriggerActionType() {
        return mapTriggerType(smartAlertData.getOriginallyTriggeredBy());
    }

    /**
     * @return the {@link BringgGeofence} unique id.
     */
    public String getRequestId() {
        return geofence.getRequestId();
    }

    /**
     * How long it took for the entire algorithm to complete (predictions & report)
     *
     * @return millis
     */
    public long getTotalAlgorithmRun() {
        return smartAlertData.getTotalAlgorithmRun();
    }

    /**
     * @return formatted name to use when reporting transitions to events.
     */
    @NonNull
    @Override
    public String getTransitionEventName() {
        // The name is derived from this transition's own data each call.
        return TransitionEventTranslator.getTransitionEventName(this);
    }

    public int getTransitionType() {
        return geofence.getTransitionType();
    }

    /**
     * @return timestamp the transition was triggered.
     */
    public long getTriggeredTs() {
        return smartAlertData.getTriggeredTs();
    }

    /**
     * @return {@link Boolean#TRUE} if home geofence is beacon configured, {@link Boolean#FALSE} otherwise.
     */
    public boolean isBeaconConfigEnabled() {
        return smartAlertData.isBeaconConfigEnabled();
    }

    /**
     * Transition type 1 is enter and 2 is exit, the same values TaskGeofenceGenerator uses.
     */
    public boolean isEnterTransition() {
        return getTransitionType() == Geofence.GEOFENCE_TRANSITION_ENTER;
    }

    public boolean isExitTransition() {
        return getTransitionType() == Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    /**
     * Maps a geofence trigger type to the trigger action type used for reporting.
     */
    public final int mapTriggerType(int geofenceTrigger) {
        // Unlisted trigger types, including 0, map to -1.
        switch (geofenceTrigger) {
            case SmartAlert.TRIGGER_TYPE_GEOFENCE:
                return ActionType.GEOFENCE;
            case SmartAlert.TRIGGER_TYPE_ACTIVITY:
                return ActionType.ACTIVITY;
            case SmartAlert.TRIGGER_TYPE_LOCATION:
                return ActionType.LOCATION;
            case SmartAlert.TRIGGER_TYPE_CAR_BLUETOOTH:
                return ActionType.CAR_BLUETOOTH;
            case SmartAlert.TRIGGER_TYPE_CHARGER:
                return ActionType.CHARGER;
            case SmartAlert.TRIGGER_TYPE_VERIFICATION:
                return ActionType.VERIFICATION;
            default:
                return ActionType.NOT_MAPPED;
        }
    }

}
