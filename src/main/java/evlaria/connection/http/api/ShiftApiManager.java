/*
 * Sends shift lifecycle requests (start or create, status, end, acknowledgement) and loads shift
 * history over the shared HttpConnectionManager. Most calls go through the connection's queue with
 * a response callback. getShiftStatusWithoutQueue and createPendingShift instead hand work to the
 * SDKExecutors network executor, and fetchShiftsHistory returns its result directly.
 * handleShiftResponse is the common step that decides whether a shift reply goes to general
 * response handling or counts as an empty success.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.SDKExecutors;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.ShiftRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.history.ShiftsHistoryApi;
import evlaria.location.locationreport.LocationReportInfo;
import evlaria.models.ResponseData;
import evlaria.shift.EndShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftsResult;

import java.util.List;

import app.driver.requests.ApiResponseCallback;
import app.driver.requests.ActionResponseCallback;
import app.driver.requests.ShiftResponseCallback;

import app.dispatch2.DispatchRunnable;

import org.json.JSONException;

public class ShiftApiManager extends BaseApiManager implements ShiftsApi, ShiftsHistoryApi {
    public final SDKExecutors executors;
    /**
     * Supplies the seconds since the last location report, added to the end-shift body only when a
     * location is given.
     */
    @NonNull
    public final LocationReportInfo locationReportInfo;

    public ShiftApiManager(@NonNull HttpConnectionManager connection, @NonNull LastLocationProvider lastLocationProvider, @NonNull LocationReportInfo locationReportInfo, @NonNull ErrorCallback errorCallback, @NonNull SDKExecutors executors) {
        super(connection, lastLocationProvider, errorCallback);
        this.locationReportInfo = locationReportInfo;
        this.executors = executors;
    }

    @Override
    public void startShift(@NonNull ShiftRequest request, final ResponseCallback responseCallback) {
        long shiftId = request.getShiftId();
        // Retry allowed maps to no flags and no retry to FLAG_DO_NOT_ALLOW_RETRY; the same flags
        // go to both the start and create calls below.
        long flags = request.getAllowRetry() ? 0 : ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY;

        // A nonzero shift id means the shift already exists and is started with PUT, e.g. id 42
        // gives /shifts/42/start; an id of 0 creates one with POST to /shift.
        if (shiftId != 0) {
            String path = SHIFT_API_PATH.concat("s").concat("/").concat(String.valueOf(shiftId)).concat("/start");
            connection.sendAPIPutRequestByQueue(path, request.getParams(), flags, new ActionResponseCallback(this, path, responseCallback));
        } else {
            connection.sendAPIPostRequestByQueue(SHIFT_API_PATH, request.getParams(), flags, new ShiftResponseCallback(this, responseCallback, 1));
        }
    }

    @Override
    public void getShiftStatusByQueue(@NonNull String deviceId, final @NonNull ResponseCallback callback) {
        // The device id is appended as a query value, e.g. abc gives /shift/?device_id=abc.
        String path = "/shift/?device_id=" + deviceId;
        connection.sendAPIGetRequestByQueue(path, false, new ShiftResponseCallback(this, callback, 0));
    }

    @Override
    public void getShiftStatusWithoutQueue(@NonNull String deviceId, final @NonNull ResponseCallback callback) {
        // Skips the connection queue by running on the network executor, with the device id and
        // callback carried by the runnable.
        executors.network().execute(new DispatchRunnable(this, deviceId, callback));
    }

    @Override
    public void createPendingShift(@NonNull ShiftRequest request, final @NonNull ResponseCallback callback) {
        executors.network().execute(new DispatchRunnable(this, request, callback));
    }

    @Override
    public void endShift(int endReason, final @Nullable Location location, final @NonNull EndShiftResultCallback callback) {
        // Every value, including the end reason and numeric coordinates, is sent as a string.
        JsonObject params = new JsonObject();
        params.addProperty("b", String.valueOf(endReason));
        if (location != null) {
            params.addProperty("lat", String.valueOf(location.getLatitude()));
            params.addProperty("lng", String.valueOf(location.getLongitude()));
            params.addProperty("a", String.valueOf(location.getAccuracy()));
            params.addProperty("t", String.valueOf(locationReportInfo.getSecondsSinceLastLocationReport()));
        }
        // Ending a shift is a DELETE on /shift carrying the reason and optional location in the
        // body.
        connection.sendAPIDeleteRequestByQueue(SHIFT_API_PATH, params, new ApiResponseCallback(this, callback));
    }

    @Override
    public void shiftAck(int type, long shiftId, String deviceId, String message, @Nullable final HttpResponseCallback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type);
        params.addProperty("device_id", deviceId);
        params.addProperty("shift_id", shiftId);
        params.addProperty("message", message);
        connection.sendAPIPostRequestByQueue(SHIFT_API_PATH + "/ack", params, 0, callback);
    }

    @Override
    @Nullable
    public List<Shift> fetchShiftsHistory() throws JSONException {
        // Returns the response directly rather than through a callback, so the request completes
        // within this call.
        WrappedResponse data = connection.sendAPIGetRequest(SHIFT_API_PATH + "s", 0);

        // Null is returned when there is no response, the request failed, or the content is not a
        // success payload; a JSONException raised while parsing the shifts propagates to the
        // caller.
        if (data != null && data.success() && isSuccessResponse(data.getJsonContent())) {
            return new ShiftsResult(data.getJsonContent()).getShifts();
        }

        return null;
    }

    // A successful request whose content is not a success payload is reported as an empty success.
    public final void handleShiftResponse(WrappedResponse responseData, ResponseCallback callback) {
        // The null check comes first so a missing response reaches handleGeneralResponse instead
        // of failing on getJsonContent; failed requests and success payloads are handled there
        // too, labelled with the /shift path and "shift".
        if (responseData == null || !responseData.success() || isSuccessResponse(responseData.getJsonContent())) {
            handleGeneralResponse(new ResponseData(responseData, SHIFT_API_PATH, "shift"), callback);
        } else {
            callback.onSuccess(null);
        }
    }
}
