/*
 * Reacts to parking state changes by adding waypoint context and sending a start or stop parking
 * request. onGeofenceRegionEntered records, per waypoint id, when its geofence was last entered;
 * onParkingActivityStateChanged attaches the closest and active waypoint ids with those times when
 * a waypoint provider is set, then passes the data to a StartParkingRequest or StopParkingRequest
 * through request, whose callbacks only log.
 */
package evlaria.contents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.api.ParkingDrivingStateApi;
import evlaria.location.geofence.WayPointTransitionData;
import evlaria.location.parking_detection.ParkingDetector;
import evlaria.location.parking_detection.ParkingDetectorData;
import evlaria.location.parking_detection.ParkingState;
import evlaria.logging.BringgLog;
import evlaria.providers.LocationWaypointProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParkingReporter extends ApiConnectionProvider implements ParkingDetector.ParkingStateChangedListener {

    @Nullable
    public LocationWaypointProvider waypointProvider;

    @NonNull
    public final ParkingDrivingStateApi server;
    @NonNull
    public final Map<Long, Long> geofenceEnteredTimes = new HashMap<>();


    public ParkingReporter(@NonNull ParkingDrivingStateApi parkingDrivingStateApi) {
        this.server = parkingDrivingStateApi;
    }


    public void onGeofenceRegionEntered(@NonNull WayPointTransitionData data) {
        geofenceEnteredTimes.put(data.getWaypointId(), System.currentTimeMillis());
    }

    @Override
    public void onParkingActivityStateChanged(@NonNull ParkingDetectorData data) {
        BringgLog.info("ParkingReporter", "onParkingActivityStateChanged: " + data.getCurrentState());
        // 0 means no waypoint, whether the provider is unset or returns 0; no closest waypoint
        // data is attached then.
        final long closestWaypointId = waypointProvider == null ? 0 : waypointProvider.getClosestWaypointId(data.getStateChangeLocation());

        if (closestWaypointId != 0) {
            data.setClosestWaypointId(closestWaypointId);
            // The map lookup gives null when no geofence entry was recorded for this waypoint.
            data.setClosestWaypointGeofenceEnteredTs(geofenceEnteredTimes.get(closestWaypointId));
        }

        final long activeWaypointId = waypointProvider == null ? 0 : waypointProvider.getActiveWaypointId();

        if(activeWaypointId != 0) {
            data.setActiveWaypointId(activeWaypointId);
            data.setActiveWaypointGeofenceEnteredTs(geofenceEnteredTimes.get(activeWaypointId));
        }

        // States other than PARKING and NOT_PARKING send no request, though the waypoint data
        // above has already been set on data.
        if (data.getCurrentState() == ParkingState.PARKING) {

            Callback<JSONObject> startParkCallback = new Callback<JSONObject>()
            {
                @Override
                public void onResult(@Nullable JSONObject result)
                {
                    BringgLog.info("ParkingReporter", "startParking onResult, response=" + result);
                }

                @Override
                public void onError(Throwable throwable)
                {
                    BringgLog.error("ParkingReporter", "startParking onError:" + throwable.getMessage());
                }
            };

            // The callback only logs the response or error; nothing is retried or stored here.
            request(new StartParkingRequest(this, startParkCallback, data));

            BringgLog.debug("ParkingReporter", "startParking: ");
        } else if (data.getCurrentState() == ParkingState.NOT_PARKING) {

            Callback<JSONObject> stopParkCallback = new Callback<JSONObject>()
            {
                @Override
                public void onResult(@Nullable JSONObject result)
                {
                    BringgLog.info("ParkingReporter", "stopParking onResult, response=" + result);
                }

                @Override
                public void onError(Throwable throwable)
                {
                    BringgLog.error("ParkingReporter", "stopParking onError:" + throwable.getMessage());
                }
            };

            request(new StopParkingRequest(this, stopParkCallback, data));

            BringgLog.debug("ParkingReporter", "stopParking: ");
        }
    }

    /**
     * Passing null stops waypoint ids being attached to later state changes.
     */
    public void setLocationWaypointProvider(@Nullable LocationWaypointProvider waypointProvider)
    {
        this.waypointProvider = waypointProvider;
    }
}
