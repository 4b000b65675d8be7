package evlaria;

import androidx.annotation.NonNull;

import evlaria.providers.ShiftProvider;
import evlaria.shift.EndShiftCallback;
import evlaria.shift.StartShiftCallback;

/**
 * Provider for all the required shift actions
 */
public interface ShiftActions extends ShiftSyncActionProvider, ShiftProvider {

    /**
     * End shift with a call back from the server
     *
     * @param endShiftCallback callback to be notified when server responds
     */
    void endShift(@NonNull EndShiftCallback endShiftCallback);

    /**
     * performs a server call to start shift, if succeeded attempting to start shift and notify location
     */
    void startShiftAndNotifyServer(boolean serverRequestRequired);

    /**
     * Unlike startShiftAndNotifyServer, reports the outcome through statusCallback.
     */
    void startShiftAndWaitForApproval(boolean serverRequestRequired, @NonNull StartShiftCallback statusCallback);

    /**
     * True while an end-shift request is still awaiting its server response.
     */
    boolean isWaitingForEndShiftResponse();
}
