/*
 * Wraps a stop-parking call as a background action. onActionBackground sends the stored
 * ParkingDetectorData through the reporter's server and returns the JSON reply. onResponse hands
 * that reply unchanged to the callback.
 */
package evlaria.contents;

import androidx.annotation.Nullable;

import evlaria.location.parking_detection.ParkingDetectorData;

import org.json.JSONObject;

public class StopParkingRequest implements ApiConnectionProvider.ActionWithCallbackResponse {
	public final ParkingReporter reporter;
	public final Callback callback;
	public final ParkingDetectorData parkingData;

	public StopParkingRequest(ParkingReporter reporter, Callback callback, ParkingDetectorData parkingData) {
		this.reporter = reporter;
		this.callback = callback;
		this.parkingData = parkingData;
	}

	@Nullable
	@Override
	public JSONObject onActionBackground() {
		// The result may be null, as the annotation above allows.
		return reporter.server.stopParking(parkingData);
	}

	@Override
	public void onResponse(JSONObject object) {
		callback.onResult(object);
	}
}
