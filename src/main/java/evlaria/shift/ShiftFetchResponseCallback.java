/*
 * Receives the answer to a shift-status request sent by ShiftsFetcher. It clears the fetcher's
 * waiting flag and reports the shift to the caller that made the request. It also reports to the
 * single callback that was deferred while that request was in flight, then empties that slot. On
 * success, the response is parsed through the fetcher's listener, which stores the parsed shift
 * locally.
 */
package evlaria.shift;

import evlaria.connection.http.callbacks.ResponseCallback;

import org.json.JSONObject;

public class ShiftFetchResponseCallback implements ResponseCallback {

	public final ShiftsFetcher fetcher;
	public final GetShiftResultCallback callback;

	public ShiftFetchResponseCallback(ShiftsFetcher fetcher, GetShiftResultCallback callback) {
		this.fetcher = fetcher;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject responseJSONObject) {

		// Holding the fetcher's lock means getShiftStatusFromRemote cannot park a new deferred
		// callback between marking the state initialized and draining the slot. A callback parked
		// before this point is answered here with the same shift.
		synchronized (fetcher) {

			fetcher.waitingForShiftStatus = false;
			fetcher.shiftStateInitialized = true;
			Shift shift = fetcher.listener.parseAndSetShiftResult(responseJSONObject);

			callback.onGetShiftStatusResult(shift);

			if (fetcher.pendingShiftCallback != null) {
				fetcher.pendingShiftCallback.onGetShiftStatusResult(shift);
				fetcher.pendingShiftCallback = null;
			}
		}
	}

	@Override
	public void onError(int responseCode, int errorCode, String errorData) {
		// This path leaves shiftStateInitialized unchanged; callers get the last known local shift.
		// The deferred callback is read and cleared under the fetcher's lock, as ShiftsFetcher sets it.
		fetcher.waitingForShiftStatus = false;
		callback.onGetShiftStatusFailed(fetcher.listener.getShift());

		Shift shift = fetcher.listener.getShift();
		synchronized (fetcher) {
			if (fetcher.pendingShiftCallback != null) {
				fetcher.pendingShiftCallback.onGetShiftStatusFailed(shift);
				fetcher.pendingShiftCallback = null;
			}
		}
	}
}
