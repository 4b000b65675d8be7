/*
 * Receives the outcome of a start-shift attempt. The constants are the result codes passed to the
 * failure methods; ShiftStatusUpdater also reuses the two action codes, 7 and 8, for end-shift
 * failures.
 */
package evlaria.shift;

public interface StartShiftCallback {
    void onShiftStarted();
    void onShiftStartFailedWithOptionToForceNewShift(boolean forceNewShift, int errorCode);
    void onShiftStartFailed(int errorCode);

    int RESULT_CODE_ONGOING_ALREADY_EXISTS = 1;
    int RESULT_CODE_DISTANCE_FROM_WORKPLACE = 3;
    int RESULT_CODE_TIME_OF_DAY = 4;
    int RESULT_CODE_DISTANCE_TO_WORKPLACE_AND_TIME_OF_DAY = 5;
    int RESULT_CODE_THE_GIVEN_SHIFT_ALREADY_STARTED = 6;
    int RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED = 7;
    int RESULT_CODE_ANOTHER_DEVICE = 2;
    int RESULT_CODE_ACTIONS_NOT_DISPLAYED = 8;
    int RESULT_CODE_GENERAL_ERROR = -1;
    int RESULT_CODE_DEVICE_OFFLINE = -2;
    int RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED = -3;
}
