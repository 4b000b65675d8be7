package evlaria.shift;

import androidx.annotation.NonNull;

/**
 * Listener for shift events pushed by the server.
 */
public interface ShiftEventsListener {

    /**
     * Shift end event received from server.
     * @param shiftId the shift id that just ended
     * @param message reason for shift end
     */
    void onShiftEndedFromRemote(long shiftId, @NonNull String message);
}
