/*
 * Declares the parking start and stop calls, both of which may return null, and the server paths
 * that ParkingApiManager posts them to.
 */
package evlaria.connection.http.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.location.parking_detection.ParkingDetectorData;

import org.json.JSONObject;

public interface ParkingDrivingStateApi {
    String PARKING_START_API_PATH = "/user/start_parking";
    String PARKING_STOP_API_PATH = "/user/stop_parking";

    @Nullable
    JSONObject startParking(@NonNull ParkingDetectorData parkingDetectorData);

    @Nullable
    JSONObject stopParking(@NonNull ParkingDetectorData parkingDetectorData);
}
