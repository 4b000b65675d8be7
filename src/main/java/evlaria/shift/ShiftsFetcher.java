/*
 * Sends shift-status requests for ShiftStatusUpdater and guards the first one. Until a status
 * response succeeds, a request made while a status fetch or a start or end request is pending is
 * not sent; its callback is parked in pendingShiftCallback instead. ShiftFetchResponseCallback
 * answers the parked callback when a status fetch completes. The listener supplies local shift
 * state and turns responses into the stored shift. After initialization, every request is sent at
 * once.
 */
package evlaria.shift;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.http.api.ShiftsApi;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.services.controllers.ServiceController;

import java.util.List;

import app.shift.status.ShiftStatusForwardingCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftsFetcher {

    @NonNull
    public final ShiftsApi shiftsApi;

    @NonNull
    public final ShiftStateListener listener;

    @NonNull
    public final ServiceController serviceController;

    /**
     * Set only by a successful status response. While false, both request methods take the lock
     * and may defer.
     */
    public boolean shiftStateInitialized;

    /**
     * True from sending a status request until its response handler runs.
     */
    public boolean waitingForShiftStatus;

    /**
     * Holds at most one deferred callback; a new deferral replaces the previous one.
     */
    @Nullable
    public GetShiftResultCallback pendingShiftCallback;

    public List<Shift> fetchShiftsHistory() throws JSONException {
        return shiftsApi.fetchShiftsHistory();
    }

    public ShiftsFetcher(@NonNull ShiftsApi shiftsApi,
                         @NonNull ShiftStateListener listener,
                         @NonNull ServiceController serviceController) {
        this.listener = listener;
        this.shiftsApi = shiftsApi;
        this.serviceController = serviceController;
    }

    public boolean isShiftFetchPending() {
        // Combines an in-flight status fetch with the listener's start/end check. In
        // ShiftStatusUpdater, that check ignores a start request older than its timeout.
        return waitingForShiftStatus || listener.hasPendingRequestsStartEndShift();
    }

    public final void fetchShiftStatus(String deviceId, @NonNull GetShiftResultCallback callback) {
        waitingForShiftStatus = true;
        boolean hasPendingShiftStateRequests = listener.hasPendingShiftStateRequests();
        boolean isOnShift = listener.isOnShift();
        boolean serviceActive = serviceController.isShiftServiceActive();

        // go through the server queue only while on shift, with the shift service running and a start/end request pending
        if (hasPendingShiftStateRequests && isOnShift && serviceActive) {
            BringgLog.info(LogTag.GET_SHIFT, "using queue" + " - onShift=" + isOnShift + ", shiftServiceActive=" + serviceActive + ", hasPendingShiftStateRequests=" + hasPendingShiftStateRequests);
            shiftsApi.getShiftStatusByQueue(deviceId, new ShiftFetchResponseCallback(this, callback));
        } else {
            BringgLog.info(LogTag.GET_SHIFT, "not using queue" +
                    " - onShift=" + isOnShift
                    + ", shiftServiceActive=" + serviceActive
                    + ", hasPendingShiftStateRequests=" + hasPendingShiftStateRequests);

            // On the direct path, the caller's callback is wrapped in
            // ShiftStatusForwardingCallback before it reaches the response handler.
            GetShiftResultCallback wrapperCallback = new ShiftStatusForwardingCallback(this, callback);
            waitingForShiftStatus = true;
            shiftsApi.getShiftStatusWithoutQueue(deviceId, new ShiftFetchResponseCallback(this, wrapperCallback));
        }
    }

    /**
     * Get shift status request is ignored if there is a pending start shift or a pending end shift request and waiting is done
     */
    public void getShiftStatusFromRemote(@NonNull String deviceId, @NonNull GetShiftResultCallback callback) {
        // The unlocked test skips the lock once initialized. The recheck under the lock makes
        // concurrent first requests agree, because ShiftFetchResponseCallback sets the flag under
        // the same lock.
        if (!shiftStateInitialized) {
            synchronized (this) {
                if (!shiftStateInitialized) {

                    // if this is the first request multiple requests could be issued at the same time
                    if (isShiftFetchPending()) {
                        // Not sent; the callback is answered when a status fetch next completes
                        // through ShiftFetchResponseCallback.
                        pendingShiftCallback = callback;
                        BringgLog.info(LogTag.GET_SHIFT, "ignoring request, hasPendingRequests");
                        return;
                    }

                    fetchShiftStatus(deviceId, callback);
                    BringgLog.info(LogTag.GET_SHIFT, "getShiftStatusFromRemote isShiftStateInitialized = false");
                    return;
                }
            }

        }

        fetchShiftStatus(deviceId, callback);
    }

    /**
     * Uses the same first-request deferral as getShiftStatusFromRemote. A request that is sent
     * always bypasses the queue, and the caller's callback is not wrapped.
     */
    public void syncShiftStateWithServerForceBypassQueue(String deviceId, @NonNull GetShiftResultCallback callback) {
        //in any case, we will continue with sync shift status
        //only the first time we will make sure that no conflict with start/end shift
        if (!shiftStateInitialized) {
            synchronized (this) {
                if (!shiftStateInitialized) {

                    // if this is the first request multiple requests could be issued at the same time
                    if (isShiftFetchPending()) {
                        pendingShiftCallback = callback;
                        BringgLog.info(LogTag.GET_SHIFT, "ignoring request, hasPendingRequests");
                        return;
                    }

                    waitingForShiftStatus = true;
                    shiftsApi.getShiftStatusWithoutQueue(deviceId, new ShiftFetchResponseCallback(this, callback));
                    BringgLog.info(LogTag.GET_SHIFT, "syncShiftStateWithServerForceBypassQueue isShiftStateInitialized = false");
                    return;
                }
            }

        }

        waitingForShiftStatus = true;
        shiftsApi.getShiftStatusWithoutQueue(deviceId, new ShiftFetchResponseCallback(this, callback));
    }

    /**
     * Reports only the status-fetch flag, not start or end requests.
     */
    public boolean hasWaitingForGetShiftFromServer() {
        return waitingForShiftStatus;
    }

    /**
     * Local shift state the fetcher reads when choosing whether to queue or defer, plus the
     * parsing of a status response into the stored shift.
     */
    public interface ShiftStateListener {

        /**
         * Must return a non-null shift and update local state, since ShiftFetchResponseCallback
         * hands the result straight to callers.
         */
        @NonNull
        Shift parseAndSetShiftResult(@Nullable JSONObject object);

        boolean isOnShift();

        boolean hasPendingShiftStateRequests();

        @NonNull
        Shift getShift();

        boolean hasPendingRequestsStartEndShift();
    }
}
