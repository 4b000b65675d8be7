/*
 * Handles a shift status reply. On success it stores the shift id under current_shift_id, ends any
 * pending end shift wait, updates the local shift and hands the shift to the wrapped callback on
 * the main thread. On failure the callback instead receives whatever shift the updater holds
 * locally.
 */
package app.shift.status;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dispatch.TaggedTask;

import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStatusUpdater;

public class GetShiftStatusResponseCallback implements GetShiftResultCallback {
    public final ShiftStatusUpdater updater;

    public final GetShiftResultCallback callback;

    @Override
    public void onGetShiftStatusResult(@NonNull Shift shift) {


        updater.keyValueStorage.save("current_shift_id", shift.getId());

        if (updater.isWaitingForEndShiftResponse()) {
            updater.stopWaitingForEndShiftResponse();
        }
        updater.updateLocalShift(shift);
        updater.executors.mainThread().execute(new TaggedTask(callback, shift));

    }

    @Override
    public void onGetShiftStatusFailed(@Nullable Shift shift) {
        // The failed reply's shift argument is ignored in favor of the local copy.
        Shift currentShift = updater.getShift();
        updater.executors.mainThread().execute(new TaggedTask(callback, currentShift));
    }

    public GetShiftStatusResponseCallback(ShiftStatusUpdater shiftStatusUpdater, GetShiftResultCallback getShiftCallback) {
        super();

        updater = shiftStatusUpdater;

        this.callback = getShiftCallback;
    }
}
