package evlaria.providers;

import org.json.JSONObject;

/**
 * Reports the outcome of a deposit submission; errors carry the deposit id and an ERROR_CODE_*
 * value, or the HTTP status when the server or the network failed the submission.
 */
public interface SubmitDepositCallback {

    int ERROR_CODE_INVALID_DATA = 1;
    int ERROR_CODE_NOT_ALLOWED = 2;

    void onDepositSubmitted(JSONObject responseJson);

    /**
     * @param errorCode is one of the above constants (SubmitDepositCallback.ERROR_CODE_*), or the
     *                  HTTP status of a failed submission (0 when no response came)
     */
    void onDepositSubmitError(long id, int errorCode);
}
