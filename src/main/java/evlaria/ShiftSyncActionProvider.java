package evlaria;

import androidx.annotation.NonNull;

import evlaria.shift.GetShiftResultCallback;

/**
 * Syncs the local shift state with the server.
 */
public interface ShiftSyncActionProvider {
    /**
     * Asks the server for the shift state at once, not through the request queue.
     */
    void syncShiftStateWithServerForceBypassQueue(@NonNull GetShiftResultCallback callback);

    /**
     * Asks the server for the shift state; before login the callback fails with the local shift.
     */
    void syncLocalShiftStateWithServer(@NonNull GetShiftResultCallback callback);
}
