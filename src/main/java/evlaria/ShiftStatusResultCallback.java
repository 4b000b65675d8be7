/*
 * Handles a server shift-status reply: it reconciles local shift logic with the remote state, then
 * relays the reply to the wrapped callback on the main thread.
 */
package evlaria;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;

public class ShiftStatusResultCallback implements GetShiftResultCallback {
    public final GetShiftResultCallback delegate;
    public final GetShiftResultCallback notifyCallback;

    public final BringgSDKClient client;

    public ShiftStatusResultCallback(BringgSDKClient owner, GetShiftResultCallback delegate) {
        this.client = owner;
        this.delegate = delegate;

        // notifyCallback is the same object as delegate. A null delegate simply suppresses
        // relaying.
        notifyCallback = delegate;
    }

    @Override
    public void onGetShiftStatusFailed(@Nullable Shift shift) {
        if (notifyCallback != null) {
            // Mode 1 makes the runnable call onGetShiftStatusFailed.
            client.sdkExecutors.mainThread().execute(new ShiftStatusRunnable(this, shift, 1));
        }
    }

    @Override
    public void onGetShiftStatusResult(@NonNull Shift shift) {
        // we are still waiting to start/end shift
        // so we ignore response
        if (client.shiftStatusUpdater.hasPendingRequestsStartEndShift()) {
            BringgLog.info(LogTag.GET_SHIFT, "got shift status from remote hasPendingRequestsStartEndShift = true");
            return;
        }

        final boolean serviceRunning = client.foregroundServiceStateProvider.isForegroundServiceRunning();

        BringgLog.info(LogTag.GET_SHIFT, "got shift status from remote" +
                " localOnShift=" + client.isOnShift() +
                ", remoteOnShift=" + shift.isOn() +
                ", startedShiftLogic=" + client.shiftLogicStarted +
                ", shiftServiceOnForeground=" + serviceRunning);

        if (shift.isOn()) {
            // if service is started and shift logic is also started no action is required
            if (serviceRunning && client.shiftLogicStarted) {
                BringgLog.info(LogTag.GET_SHIFT, "remote state is on shift, local is the same, everything is started already, ignoring response");
            } else {
                // shift logic wasn't started or service isn't running
                BringgLog.info(LogTag.GET_SHIFT, "starting shift logic after server shift result, was locally on shift, server confirmed shift is on, startedShiftLogic=" + client.shiftLogicStarted
                        + ", shiftServiceOnForeground=" + serviceRunning
                );
                client.shiftStatusUpdater.startShiftStateLogic();
            }
        }

        // server reports the shift is off
        if (shift.isOff()) {
            BringgLog.info(LogTag.END_SHIFT, "ended shift after shift status response from server");
            client.onShiftEnded();
        }

        if (notifyCallback != null) {
            // Mode 0 delivers the result. Relaying happens after the local start or end, so the
            // callback sees updated client state.
            client.sdkExecutors.mainThread().execute(new ShiftStatusRunnable(this, shift, 0));
        }
    }
}
