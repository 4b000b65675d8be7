package app.shift.status;

import app.database.HomeStateChangedRunnable;
import app.database.LogoutMainThreadTask;
import app.database.StartupRunnable;

import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStatusUpdater;
import evlaria.shift.StartShiftCallback;

import java.util.Objects;

import org.json.JSONObject;

public class StartShiftResponseCallback implements ResponseCallback {
    public final ShiftStatusUpdater updater;

    public final StartShiftCallback callback;

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ShiftStatusUpdater statusUpdater = updater;
        StartShiftCallback shiftCallback = callback;
        // Parse first so currentShift reflects this response before the branch below reads it.
        statusUpdater.parseAndSetShiftResult(jsonObject);
        if (shiftCallback != null) {
            Shift shift = statusUpdater.currentShift;
            // No shift, or a shift that is not on, goes to StartupRunnable. An on shift goes to
            // HomeStateChangedRunnable. Both run on the main thread.
            if (shift == null || !shift.isOn()) {
                statusUpdater.executors.mainThread().execute(new StartupRunnable(shiftCallback));
            } else {
                statusUpdater.executors.mainThread().execute(new HomeStateChangedRunnable(shiftCallback));
            }
        }
        ShiftStatusUpdater updater2 = updater;

        Objects.requireNonNull(updater2);

        // Success and error both clear the waiting flag and persist start_shift_mode as false, so
        // the wait ends whatever the outcome.
        BringgLog.debug("ShiftStatusProvider", "stopped waiting for start shift response");

        updater2.waitingForStartShiftResponse = false;

        updater2.keyValueStorage.save("start_shift_mode", false);
    }

    @Override
    public void onError(int httpStatus, int errorCode, String errorMessage) {
        ShiftStatusUpdater updater2 = updater;

        StartShiftCallback callback2 = callback;

        Objects.requireNonNull(updater2);

        BringgLog.error("Start shift", "onErrorStartShiftResponse, responseCode=" + errorCode);

        // Without a callback the error is only logged. The waiting flag is still cleared below.
        if (callback2 != null) {
            // Codes 1 and 6 fetch the remote shift status before reporting. Codes 2 to 5 are
            // reported directly as failures. Any other code goes to LogoutMainThreadTask.
            switch (errorCode) {
                case 6:
                case 1: {
                    BringgLog.info(LogTag.START_SHIFT, "already ongoing");
                    updater2.getShiftStatusFromRemote(new ShiftStartStatusCallback(updater2, callback2, errorCode));
                    break;
                }
                case 5:
                case 4:
                case 3:
                case 2: {
                    // Kind 0 makes the runnable call onShiftStartFailed with this code on the main
                    // thread.
                    updater2.executors.mainThread().execute(new CallbackDispatchRunnable(callback2, errorCode, 0));
                    break;
                }
                default: {
                    updater2.executors.mainThread().execute(new LogoutMainThreadTask(callback2));
                    break;
                }
            }
        }
        ShiftStatusUpdater statusUpdater = updater;

        Objects.requireNonNull(statusUpdater);

        BringgLog.debug("ShiftStatusProvider", "stopped waiting for start shift response");

        statusUpdater.waitingForStartShiftResponse = false;

        statusUpdater.keyValueStorage.save("start_shift_mode", false);

    }

    public StartShiftResponseCallback(ShiftStatusUpdater shiftStatusUpdater, StartShiftCallback startShiftCallback) {
        super();

        updater = shiftStatusUpdater;

        this.callback = startShiftCallback;
    }
}
