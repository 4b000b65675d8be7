/*
 * Receives end-shift outcomes: success, detailed error, or irrecoverable error.
 */
package evlaria.shift;

public interface EndShiftResultCallback {
    void onError(int httpResponseCode, int endShiftResultCode, String endShiftResultMessage);

    void onSuccess();

    void onIrrecoverableError();
}
