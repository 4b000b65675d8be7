/*
 * Reports parking and driving transitions to the server. Both calls build a common body from
 * ParkingDetectorData in buildParkingRequestBody and add the duration of the state just ended.
 * Each then posts synchronously to a path defined in ParkingDrivingStateApi and passes the answer
 * through the base class's handleGeneralResponse with no callback.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.parking_detection.ParkingDetectorData;
import evlaria.models.ResponseData;

import org.json.JSONObject;

public class ParkingApiManager extends BaseApiManager implements ParkingDrivingStateApi {

    public ParkingApiManager(@NonNull HttpConnectionManager connection,
                             @NonNull LastLocationProvider locationProvider,
                             @NonNull ErrorCallback errorCallback) {
        super(connection, locationProvider, errorCallback);
    }

    /**
     * Returns a new object on each call, so callers can add their own keys without affecting later
     * requests.
     */
    @NonNull
    public final JsonObject buildParkingRequestBody(@NonNull ParkingDetectorData parkingDetectorData) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("timestamp", parkingDetectorData.getCurrentStateStartedTs());
        requestBody.addProperty("type", parkingDetectorData.getTriggeredBy());
        requestBody.addProperty("activity", parkingDetectorData.getCurrentActivityName());

        // A waypoint id of 0 means none. The id and its geofence-enter time are sent only when
        // non-zero, and the enter time is never sent without its id.
        final long closestId = parkingDetectorData.getClosestWaypointId();
        if (closestId != 0) {
            requestBody.addProperty("closest_waypoint_id", closestId);
            final long closestEnterTs = parkingDetectorData.getClosestWaypointGeofenceEnterTs();
            if (closestEnterTs != 0) {
                requestBody.addProperty("closest_waypoint_geofence_enter", closestEnterTs);
            }
        }

        // The active waypoint follows the same zero-means-absent rule, independently of the
        // closest one, so a body can carry either, both or neither.
        final long activeId = parkingDetectorData.getActiveWaypointId();
        if (activeId != 0) {
            requestBody.addProperty("active_waypoint_id", activeId);
            final long activeEnterTs = parkingDetectorData.getActiveWaypointGeofenceEnterTs();
            if (activeEnterTs != 0) {
                requestBody.addProperty("active_waypoint_geofence_enter", activeEnterTs);
            }
        }

        // The position fields are all or nothing. With no state-change location, lat, lng and
        // accuracy are all left out rather than sent as zero.
        final Location stateChangeLocation = parkingDetectorData.getStateChangeLocation();
        if (stateChangeLocation != null) {
            requestBody.addProperty("lat", stateChangeLocation.getLatitude());
            requestBody.addProperty("lng", stateChangeLocation.getLongitude());
            requestBody.addProperty("accuracy", stateChangeLocation.getAccuracy());
        }
        return requestBody;
    }

    @WorkerThread
    @Nullable
    @Override
    public JSONObject startParking(@NonNull ParkingDetectorData parkingDetectorData) {
        final JsonObject requestBody = buildParkingRequestBody(parkingDetectorData);
        // The start call adds the last driving duration and the stop call adds the last parking
        // duration. Each adds its key to a freshly built body, so the two keys never appear
        // together.
        requestBody.addProperty("last_driving_duration_millis", parkingDetectorData.getLastDrivingDuration());
        WrappedResponse response = connection.sendAPIPostRequest(PARKING_START_API_PATH, requestBody, 0);
        return handleGeneralResponse(new ResponseData(response, PARKING_START_API_PATH, null), null);
    }

    @WorkerThread
    @Nullable
    @Override
    public JSONObject stopParking(@NonNull ParkingDetectorData parkingDetectorData) {
        final JsonObject requestBody = buildParkingRequestBody(parkingDetectorData);
        requestBody.addProperty("last_parking_duration_millis", parkingDetectorData.getLastParkingDuration());
        WrappedResponse response = connection.sendAPIPostRequest(PARKING_STOP_API_PATH, requestBody, 0);
        return handleGeneralResponse(new ResponseData(response, PARKING_STOP_API_PATH, null), null);
    }

}
