package app.tasks;

import evlaria.BringgSDKClient;
import evlaria.connection.http.api.BaseApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.ResponseData;
import evlaria.shift.EndShiftResultCallback;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Each instance runs one action chosen by kind, which only the constructor sets. Its inputs are
 * held in target, first_arg, sec_arg and third_arg. Kind 0 was transport-runtime's own scheduling
 * lambda (DefaultScheduler's R8 fields c, e, f, in no served jar); the library runs its own.
 */
public final class PushRegistrationTask implements Runnable {
    public final int kind;
    public final Object first_arg, sec_arg, target, third_arg;

    public final @Override void run() {
        Object first_arg = this.first_arg, sec_arg = this.sec_arg, third_arg = this.third_arg, target = this.target;
        switch (this.kind) {
            case 1: { BringgSDKClient bringgSDKClient = (BringgSDKClient) target; // BringgSDKClient
                // The user id is read when the task runs, not when it was created.
                bringgSDKClient.getApi().registerToPushService(((String) first_arg), ((String) sec_arg), bringgSDKClient.loginSupervisor.getUserId(), (ResponseCallback) third_arg);
                return;
            }
            // Kind 2 reaches this branch. The error callback sees the failure first, tagged with
            // "/shift", and then the caller gets the status code, return code and message.
            default: { BaseApiManager shiftApiManager = (ShiftApiManager) target; // BaseApiManager
                WrappedResponse wrappedResponse = (WrappedResponse) first_arg;
                EndShiftResultCallback endShiftResultCallback = (EndShiftResultCallback) sec_arg;
                JSONObject jSONObject = (JSONObject) third_arg;
                shiftApiManager.errorCallback.onApiError(new ResponseData(wrappedResponse, "/shift", null));
                endShiftResultCallback.onError(shiftApiManager.getStatusCode(wrappedResponse), shiftApiManager.extractReturnCode(jSONObject), shiftApiManager.extractMessage(jSONObject));
                return;
            }
        }
    }

    public PushRegistrationTask(BringgSDKClient target, String first_arg, String sec_arg, ResponseCallback third_arg) {
        this.kind = 1;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
        this.third_arg = third_arg;
    }

    public PushRegistrationTask(ShiftApiManager target, WrappedResponse first_arg, EndShiftResultCallback sec_arg, JSONObject third_arg) {
        this.kind = 2;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
        this.third_arg = third_arg;
    }
}
