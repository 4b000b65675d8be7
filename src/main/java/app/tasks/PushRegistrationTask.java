/*
 * Defers one of two actions to a Runnable: registering for push notifications through the SDK
 * client's API, or reporting a failed end-shift response. The constructor overload sets kind to 1
 * or 2 and stores up to four inputs, which run casts back according to kind.
 */
package app.tasks;

import evlaria.BringgSDKClient;
import evlaria.connection.http.api.BaseApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;
import evlaria.shift.EndShiftResultCallback;

import org.json.JSONObject;

/**
 * Each instance runs one action chosen by kind, which only the constructor sets. Its inputs are
 * held in target, firstInput, secondInput and thirdInput. Kind 0 was transport-runtime's own
 * scheduling lambda (DefaultScheduler's R8 fields c, e, f, in no served jar); the library runs its
 * own.
 */
public final class PushRegistrationTask implements Runnable {
    public final int kind;
    public final Object firstInput, secondInput, target, thirdInput;

    /**
     * Any kind other than 1 takes the end-shift error path, which is kind 2 here.
     */
    public final @Override void run() {
        switch (this.kind) {
            case 1: { BringgSDKClient bringgSDKClient = (BringgSDKClient) target; // BringgSDKClient
                // firstInput and secondInput are passed as the first two registration arguments.
                // The user id is read from the login supervisor when run executes, not when the
                // task is built.
                bringgSDKClient.getApi().registerToPushService(((String) firstInput), ((String) secondInput), bringgSDKClient.loginSupervisor.getUserId(), (ResponseCallback) thirdInput);
                return;
            }
            default: { BaseApiManager shiftApiManager = (ShiftApiManager) target; // BaseApiManager
                WrappedResponse wrappedResponse = (WrappedResponse) firstInput;
                EndShiftResultCallback endShiftResultCallback = (EndShiftResultCallback) secondInput;
                JSONObject responseJson = (JSONObject) thirdInput;
                // The error goes to the manager's global error callback, tagged with "/shift",
                // before the caller's callback hears of it.
                shiftApiManager.errorCallback.onApiError(new ResponseData(wrappedResponse, "/shift", null));
                // The status code comes from the wrapped response, and the return code and message
                // come from the parsed JSON body.
                endShiftResultCallback.onError(shiftApiManager.getStatusCode(wrappedResponse), shiftApiManager.extractReturnCode(responseJson), shiftApiManager.extractMessage(responseJson));
                return;
            }
        }
    }

    public PushRegistrationTask(BringgSDKClient target, String firstInput, String secondInput, ResponseCallback thirdInput) {
        this.kind = 1;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }

    public PushRegistrationTask(ShiftApiManager target, WrappedResponse firstInput, EndShiftResultCallback secondInput, JSONObject thirdInput) {
        this.kind = 2;
        this.target = target;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
    }
}
