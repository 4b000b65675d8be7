/*
 * Handles the response to a start-shift form submission by logging it: an error at error level
 * with its codes and message, a success at info level with the response body.
 */
package app.formsubmit;

import evlaria.actions.UserStateActionSubmitter;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.logging.BringgLog;

import org.json.JSONObject;

public class FormSubmitCallback implements ResponseCallback {

    /**
     * The submitter argument is not stored, so neither callback reaches it.
     */
    public FormSubmitCallback(UserStateActionSubmitter stateActionSubmitter) {
    }

    @Override
    public void onError(int statusCode, int responseCode, String message) {
        BringgLog.error(
                "start shift form submission error",
                "status code = " + statusCode + ", responseCode=" + responseCode + ", message=" + message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        BringgLog.info("UserStateActionSubmitter", "submitFormValues(): response = " + response);
    }
}
