/*
 * Bundles three unrelated deferred actions behind one Runnable, with kind fixed by the constructor
 * used. Kind 0 turns a home geofence state into a home map event and logs the alert, and kind 1
 * logs in with an OIDC token and finishes on the main thread. Kind 2 delivers an HTTP response,
 * swapping in a 429 when other calls for the same tasks are still pending. run() casts the four
 * generic fields back to that constructor's parameter types.
 */
package app.home;

import android.text.TextUtils;

import com.galvoria.client.ui.activities.debug.HomeMapActivity;

import evlaria.account.LoginCallback;
import evlaria.account.LoginResponse;
import evlaria.account.UserAccount;
import evlaria.connection.http.api.ApiManager;
import evlaria.connection.http.base.RequestQueue;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.location.geofence.BringgGeofence;
import evlaria.location.home.HomeGeofenceState;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.logging.BringgLog;

import java.util.Objects;

public final class HomeEventTask implements Runnable
{
    public final int kind;
    public final Object target;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final HomeMapActivity activity = (HomeMapActivity)this.target;
                final HomeGeofenceState homeGeofenceState = (HomeGeofenceState)this.secondArg;
                final BringgGeofence bringgGeofence = (BringgGeofence)this.thirdArg;
                final SmartAlertData smartAlertData = (SmartAlertData)this.fourthArg;
                Objects.requireNonNull(activity);
                // Each of the four known states maps to one event; any other state sends no event
                // but is still logged.
                if (HomeGeofenceState.EXIT_HOME_BEACON_RANGE == homeGeofenceState) {
                    // Clearing uniqueLogLines lets the next beacon detection log again and rebuild
                    // the source text from scratch.
                    activity.uniqueLogLines.clear();
                    activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.LEFT_BEACON_DETECTION_RANGE);
                }
                else if (HomeGeofenceState.EXIT_HOME_GEOFENCE_RANGE == homeGeofenceState) {
                    activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.LEFT_HOME_GEOFENCE);
                }
                else if (HomeGeofenceState.ENTERED_HOME_GEOFENCE_RANGE == homeGeofenceState) {
                    activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.ENTERED_HOME_GEOFENCE);
                }
                else if (HomeGeofenceState.ENTERED_HOME_BEACON_RANGE == homeGeofenceState) {
                    activity.onHomeStateEvent(HomeMapActivity.HomeStateEvent.ENTERED_HOME_BEACON_RANGE);
                }
                activity.log("Smart alert handled - (state=" + homeGeofenceState + "), " + bringgGeofence.toString());
                activity.log(smartAlertData.toString());
                return;
            }
            case 1: {
                final UserAccount userAccount = (UserAccount)this.target;
                final String token = (String)this.secondArg;
                final String userIdentifier = (String)this.thirdArg;
                final LoginCallback loginCallback = (LoginCallback)this.fourthArg;
                // The login call runs synchronously on whatever thread runs this task; only
                // handleLoginResponse is handed to the main-thread executor.
                final LoginResponse loginResponse = userAccount.apiManager.loginWithOIDCToken(token);
                // The lambda captures loginResponse, so the main thread gets the result computed
                // here without calling the API again.
                userAccount.executors.mainThread().execute(() -> userAccount.handleLoginResponse(userIdentifier, loginResponse, loginCallback));
                return;
            }
            default: {
                final RequestQueue requestQueue = (RequestQueue)this.target;
                final WrappedRequest wrappedRequest = (WrappedRequest)this.secondArg;
                final HttpResponseCallback httpResponseCallback = (HttpResponseCallback)this.thirdArg;
                final WrappedResponse wrappedResponse = (WrappedResponse)this.fourthArg;
                // With nothing in requestQueue.queue, the original response is passed through
                // unchanged.
                final boolean empty = requestQueue.queue.isEmpty();
                boolean handled = false;
                if (!empty) {
                    String message = null;
                    // An open-tasks response is held back whenever any task call is pending.
                    if (ApiManager.isOpenTasksRequest(wrappedRequest) && requestQueue.hasPendingTaskCalls()) {
                        message = "got response when pending task requests found moving open tasks request to back of queue";
                    }
                    else if (ApiManager.isTaskBatchGetRequest(wrappedRequest)) {
                        // Every id is checked and empty ids are skipped, so the message names the
                        // last pending one, e.g. ids a and b both pending give taskId=b.
                        for (final String taskId : ApiManager.getTaskIds(wrappedRequest)) {
                            if (!TextUtils.isEmpty(taskId) && requestQueue.hasPendingCalls(taskId)) {
                                message = "got response when pending task requests found moving batch get tasks request to back of queue, taskId=" + taskId;
                            }
                        }
                    }
                    else if (ApiManager.isGetTaskByIdRequest(wrappedRequest)) {
                        // A single-task request checks only its own task id.
                        final String taskId = wrappedRequest.getTaskId();
                        if (requestQueue.hasPendingCalls(taskId)) {
                            message = "got response when pending task requests found moving batch get tasks request to back of queue, taskId=" + taskId;
                        }
                    }
                    // A 429 response carrying the message replaces the real one, and handled keeps
                    // the original from also going out, so onReceive is called exactly once per
                    // run.
                    if (message != null) {
                        BringgLog.info("RequestQueue", message);
                        httpResponseCallback.onReceive(new WrappedResponse(429, message));
                        handled = true;
                    }
                }
                if (!handled) {
                    httpResponseCallback.onReceive(wrappedResponse);
                }
                return;
            }
        }
    }

    public HomeEventTask(final HomeMapActivity activity, final HomeGeofenceState state, final BringgGeofence geofence, final SmartAlertData smartAlertData) {
        this.kind = 0;
        this.target = activity;
        this.secondArg = state;
        this.thirdArg = geofence;
        this.fourthArg = smartAlertData;
    }

    public HomeEventTask(final UserAccount userAccount, final String token, final String userIdentifier, final LoginCallback loginCallback) {
        this.kind = 1;
        this.target = userAccount;
        this.secondArg = token;
        this.thirdArg = userIdentifier;
        this.fourthArg = loginCallback;
    }

    public HomeEventTask(final RequestQueue requestQueue, final WrappedRequest wrappedRequest, final HttpResponseCallback httpResponseCallback, final WrappedResponse wrappedResponse) {
        this.kind = 2;
        this.target = requestQueue;
        this.secondArg = wrappedRequest;
        this.thirdArg = httpResponseCallback;
        this.fourthArg = wrappedResponse;
    }
}
