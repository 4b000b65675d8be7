package evlaria.providers;

import org.json.JSONObject;

/**
 * Reports the outcome of a deposit submission; errors carry the deposit id and an ERROR_CODE_*
 * value.
 */
public interface SubmitDepositCallback {

    int ERROR_CODE_INVALID_DATA = 1;
    int ERROR_CODE_NOT_ALLOWED = 2;

    void onDepositSubmitted(JSONObject responseJson);

    /**
     * @param errorCode is one of the above constants (SubmitDepositCallback.ERROR_CODE_*)
     */
    void onDepositSubmitError(long id, int errorCode);
}
