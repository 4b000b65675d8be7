/*
 * Handles the server's answer to a start shift request. On success it parses the reply into the
 * updater's current shift and, if a callback is set, posts a main thread task chosen by whether
 * that shift is on. On error it picks by the error code: fetch the remote status, report a
 * failure, or post LogoutMainThreadTask. Both paths end the same way, clearing
 * waitingForStartShiftResponse and saving start_shift_mode as false.
 */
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
        // Parsing comes first because currentShift is read right after to pick the task.
        updater.parseAndSetShiftResult(jsonObject);
        if (callback != null) {
            Shift shift = updater.currentShift;
            // A missing or off shift posts StartupRunnable; a shift that is on posts
            // HomeStateChangedRunnable.
            if (shift == null || !shift.isOn()) {
                updater.executors.mainThread().execute(new StartupRunnable(callback));
            } else {
                updater.executors.mainThread().execute(new HomeStateChangedRunnable(callback));
            }
        }
        Objects.requireNonNull(updater);

        BringgLog.debug("ShiftStatusProvider", "stopped waiting for start shift response");

        // The wait flag and the stored mode are cleared even when callback is null.
        updater.waitingForStartShiftResponse = false;

        updater.keyValueStorage.save("start_shift_mode", false);
    }

    @Override
    public void onError(int httpStatus, int errorCode, String errorMessage) {
        Objects.requireNonNull(updater);

        BringgLog.error("Start shift", "onErrorStartShiftResponse, responseCode=" + errorCode);

        if (callback != null) {
            // The already-started codes fetch the remote shift status before reporting. The
            // distance, time-of-day and another-device codes are reported directly as failures.
            // Any other code goes to LogoutMainThreadTask.
            switch (errorCode) {
                case StartShiftCallback.RESULT_CODE_THE_GIVEN_SHIFT_ALREADY_STARTED:
                case StartShiftCallback.RESULT_CODE_ONGOING_ALREADY_EXISTS: {
                    BringgLog.info(LogTag.START_SHIFT, "already ongoing");
                    // ShiftStartStatusCallback keeps errorCode, so if the fetched shift is off the
                    // caller still receives this code as a failure.
                    updater.getShiftStatusFromRemote(new ShiftStartStatusCallback(updater, callback, errorCode));
                    break;
                }
                case StartShiftCallback.RESULT_CODE_DISTANCE_TO_WORKPLACE_AND_TIME_OF_DAY:
                case StartShiftCallback.RESULT_CODE_TIME_OF_DAY:
                case StartShiftCallback.RESULT_CODE_DISTANCE_FROM_WORKPLACE:
                case StartShiftCallback.RESULT_CODE_ANOTHER_DEVICE: {
                    // Kind 0 routes run to onShiftStartFailed with this code.
                    updater.executors.mainThread().execute(new CallbackDispatchRunnable(callback, errorCode, 0));
                    break;
                }
                default: {
                    updater.executors.mainThread().execute(new LogoutMainThreadTask(callback));
                    break;
                }
            }
        }

        Objects.requireNonNull(updater);

        BringgLog.debug("ShiftStatusProvider", "stopped waiting for start shift response");

        // Same cleanup as onSuccess, done for every error code.
        updater.waitingForStartShiftResponse = false;

        updater.keyValueStorage.save("start_shift_mode", false);

    }

    public StartShiftResponseCallback(ShiftStatusUpdater shiftStatusUpdater, StartShiftCallback startShiftCallback) {
        super();

        updater = shiftStatusUpdater;

        this.callback = startShiftCallback;
    }
}
