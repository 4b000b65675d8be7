/*
 * Declares the shift operations a client can call, reporting through callbacks, and inherits the
 * history lookup from ShiftsHistoryApi.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.ShiftRequest;
import evlaria.history.ShiftsHistoryApi;
import evlaria.shift.EndShiftResultCallback;

public interface ShiftsApi extends ShiftsHistoryApi {

    /**
     * Base path for shift calls; the implementation builds variants from it such as /shifts,
     * /shift/ack and /shifts/{id}/start.
     */
    String SHIFT_API_PATH = "/shift";

    void startShift(@NonNull ShiftRequest request, final ResponseCallback callback);

    void getShiftStatusByQueue(@NonNull String deviceId, @NonNull final ResponseCallback callback);

    void getShiftStatusWithoutQueue(@NonNull String deviceId, final @NonNull ResponseCallback callback);

    void createPendingShift(@NonNull ShiftRequest request, final @NonNull ResponseCallback callback);

    /**
     * The location may be null, in which case the implementation sends only the end reason.
     */
    void endShift(int endType, @Nullable final Location location, final @NonNull EndShiftResultCallback callback);

    void shiftAck(int type, long shiftId, String deviceId, String message, @Nullable HttpResponseCallback callback);
}
