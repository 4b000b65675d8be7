/*
 * Settles a start shift attempt that the server rejected as already ongoing, once the remote shift
 * status is fetched. A fetched shift that is on goes to the callback through
 * CredentialsClearedTask; an off shift or a failed fetch reports the original error code as a
 * start failure on the main thread.
 */
package app.shift.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.CredentialsClearedTask;

import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStatusUpdater;
import evlaria.shift.StartShiftCallback;

public class ShiftStartStatusCallback implements GetShiftResultCallback {
    public final ShiftStatusUpdater updater;

    public final StartShiftCallback callback;

    public final int errorCode;

    @Override
    public void onGetShiftStatusResult(@NonNull Shift shift) {


        // The local shift is updated before the callback is chosen, so it reflects the fetched
        // state.
        updater.updateLocalShift(shift);

        if (shift.isOn()) {
            updater.executors.mainThread().execute(new CredentialsClearedTask(callback));
        } else {
            updater.executors.mainThread().execute(new CallbackDispatchRunnable(callback, errorCode, 1));
        }
    }

    @Override
    public void onGetShiftStatusFailed(@Nullable Shift shift) {



        updater.executors.mainThread().execute(new CallbackDispatchRunnable(callback, errorCode, 2));
    }

    public ShiftStartStatusCallback(ShiftStatusUpdater shiftStatusUpdater, StartShiftCallback startShiftCallback, int errorCode) {
        super();

        updater = shiftStatusUpdater;

        this.callback = startShiftCallback;

        this.errorCode = errorCode;
    }
}
