/*
 * Forwards a shift status result to the callback it wraps, then to any callback the fetcher has
 * parked in pendingShiftCallback, clearing that slot after use so a parked callback is served at
 * most once. Both paths first clear waitingForShiftStatus.
 */
package app.shift.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftsFetcher;

public class ShiftStatusForwardingCallback implements GetShiftResultCallback {
    public final ShiftsFetcher fetcher;

    public final GetShiftResultCallback callback;

    @Override
    public void onGetShiftStatusResult(@NonNull Shift shift) {


        fetcher.waitingForShiftStatus = false;

        // On success the flag update, both callbacks and the slot clear all run while the
        // fetcher's lock is held.
        synchronized(fetcher) {
            fetcher.shiftStateInitialized = true;

            callback.onGetShiftStatusResult(shift);

            GetShiftResultCallback getShiftResultCallback = fetcher.pendingShiftCallback;
            if (getShiftResultCallback != null) {
                getShiftResultCallback.onGetShiftStatusResult(shift);
                fetcher.pendingShiftCallback = null;
            }
        }
    }

    @Override
    public void onGetShiftStatusFailed(@Nullable Shift shift) {
        // This path does not set shiftStateInitialized; pendingShiftCallback is drained under the
        // fetcher's lock, as ShiftsFetcher sets it.
        fetcher.waitingForShiftStatus = false;

        // Unlike success, the wrapped callback runs outside the lock here; only the pending slot
        // is handled inside it.
        callback.onGetShiftStatusFailed(shift);

        synchronized(fetcher) {
            GetShiftResultCallback getShiftResultCallback = fetcher.pendingShiftCallback;
            if (getShiftResultCallback != null) {
                getShiftResultCallback.onGetShiftStatusFailed(shift);
                fetcher.pendingShiftCallback = null;
            }
        }
    }

    public ShiftStatusForwardingCallback(ShiftsFetcher shiftsFetcher, GetShiftResultCallback getShiftCallback) {
        super();

        fetcher = shiftsFetcher;

        this.callback = getShiftCallback;
    }
}
