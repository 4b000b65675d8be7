package app.tasks;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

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
 * held in target, first_arg, sec_arg and third_arg.
 */
public final class PushRegistrationTask implements Runnable {
    public final int kind;
    public final Object first_arg, sec_arg, target, third_arg;

    public final @Override void run() {
        Object first_arg = this.first_arg, sec_arg = this.sec_arg, third_arg = this.third_arg, target = this.target;
        switch (this.kind) {
            case 0: { DefaultScheduler defaultScheduler = (DefaultScheduler) target;
                TransportContext transportContext = (TransportContext) first_arg;
                final TransportScheduleCallback transportScheduleCallback = (TransportScheduleCallback) sec_arg;
                EventInternal eventInternal = (EventInternal) third_arg;
                // This check sits outside the try, so a null scheduler is thrown from run()
                // instead of being passed to the callback.
                Objects.requireNonNull(defaultScheduler);
                try {
                    TransportBackend transportBackend = defaultScheduler.c.get(transportContext.getBackendName());
                    // An unregistered backend name is reported to the callback as an
                    // IllegalArgumentException, and nothing is persisted or scheduled.
                    if (transportBackend == null) {
                        final String str = String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
                        DefaultScheduler.f.warning(str);
                        transportScheduleCallback.onSchedule(new IllegalArgumentException(str));
                        return;
                    }
                    // The backend decorates the event before the guarded section persists and
                    // schedules it.
                    defaultScheduler.e.runCriticalSection(new EmailLoginCredentialsCallback(defaultScheduler, transportContext, transportBackend.decorate(eventInternal)));
                    transportScheduleCallback.onSchedule(null);
                    return;
                } catch (Exception e) {
                    DefaultScheduler.f.warning("Error scheduling event " + e.getMessage());
                    transportScheduleCallback.onSchedule(e);
                    return;
                }
            }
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

    public PushRegistrationTask(DefaultScheduler target, TransportContext first_arg, TransportScheduleCallback sec_arg, EventInternal third_arg) {
        this.kind = 0;
        this.target = target;
        this.first_arg = first_arg;
        this.sec_arg = sec_arg;
        this.third_arg = third_arg;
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
