/*
 * A mutable record of the parking state and the signals around it. ParkingDetector writes it
 * mostly through public fields, and listeners and event reports read it. State start times and
 * durations are in milliseconds, with zero meaning unset. userActivity uses Integer.MIN_VALUE to
 * mean unset.
 */
package evlaria.location.parking_detection;

import android.location.Location;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.activityDetection.ActivityDetectionUtils;
import evlaria.util.ext.DateExtensions;

public class ParkingDetectorData {
    public int userActivity;
    public int userActivityConfidence;
    @Nullable
    public Location stateChangeLocation;
    /**
     * Starts as UNKNOWN, and ParkingDetector stays silent on the first change away from it.
     */
    @NonNull
    public ParkingState currentState;
    @Nullable
    public String triggeredBy;
    public long lastBtCarConnectionChangedTs;
    public boolean headsetConnected;
    public boolean chargerConnected;
    public long lastChargerChangedTs;
    public long activeWaypointId;
    public long closestWaypointId;
    public long currentStateStartedTs;

    public long lastParkingDuration;
    public long lastDrivingDuration;
    public long closestWaypointGeofenceEnterTs;
    public long activeWaypointGeofenceEnterTs;

    public ParkingDetectorData() {
        // Integer.MIN_VALUE means no activity is known, and event reports then give a confidence
        // of zero.
        userActivity = Integer.MIN_VALUE;
        currentState = ParkingState.UNKNOWN;
    }

    public long getActiveWaypointGeofenceEnterTs() {
        return activeWaypointGeofenceEnterTs;
    }

    public long getActiveWaypointId() {
        return activeWaypointId;
    }

    public long getClosestWaypointGeofenceEnterTs() {
        return closestWaypointGeofenceEnterTs;
    }

    public long getClosestWaypointId() {
        return closestWaypointId;
    }

    public String getCurrentActivityName() {
        // The type number is turned into a name by ActivityDetectionUtils, including when it is
        // still the unset marker.
        return ActivityDetectionUtils.getNameFromType(userActivity);
    }

    @NonNull
    public ParkingState getCurrentState() {
        return currentState;
    }

    public long getCurrentStateStartedTs() {
        return currentStateStartedTs;
    }

    public long getLastDrivingDuration() {
        return lastDrivingDuration;
    }

    public long getLastParkingDuration() {
        return lastParkingDuration;
    }

    @Nullable
    public Location getStateChangeLocation() {
        return stateChangeLocation;
    }

    @Nullable
    public String getTriggeredBy() {
        return triggeredBy;
    }

    /**
     * A null value leaves the stored timestamp unchanged rather than clearing it.
     */
    public void setActiveWaypointGeofenceEnteredTs(@Nullable final Long triggeredTs) {
        if (triggeredTs != null) {
            activeWaypointGeofenceEnterTs = triggeredTs;
        }
    }

    public void setActiveWaypointId(final long waypointId) {
        activeWaypointId = waypointId;
    }

    /**
     * As with the active waypoint, null keeps the previous timestamp.
     */
    public void setClosestWaypointGeofenceEnteredTs(@Nullable final Long closestWaypointGeofenceEnteredTs) {
        if (closestWaypointGeofenceEnteredTs != null) {
            closestWaypointGeofenceEnterTs = closestWaypointGeofenceEnteredTs;
        }
    }

    /**
     * Unlike the timestamp setters, this takes a primitive, so zero is the only way to clear it,
     * which reset also uses.
     */
    public void setClosestWaypointId(final long closestWaypointId) {
        this.closestWaypointId = closestWaypointId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ParkingDetectorData{" +
                "currentState=" + currentState +
                ", statedAt=" + DateExtensions.toLogDate(currentStateStartedTs) +
                ", activity=" + getCurrentActivityName() + " [" + userActivityConfidence +
                "], lastParkingDuration=" + DateUtils.formatElapsedTime(lastParkingDuration) +
                ", lastDrivingDuration=" + DateUtils.formatElapsedTime(lastDrivingDuration) +
                ", currentStateChangeTriggeredBy=" + triggeredBy +
                '}';
    }
}
