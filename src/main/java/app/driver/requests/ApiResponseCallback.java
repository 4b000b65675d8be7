/*
 * Dispatches one HTTP response by kind: kinds 0, 1, 3 and 4 hand a labelled ResponseData to a
 * manager's general handler, kind 2 turns an end-shift reply into a task posted to the main
 * thread, and kind 5 drives the request queue. For the queue, the response first goes to the
 * request's stored callback, then the request is removed, retried or moved back and the next one
 * started, before the queue's own async handler sees it. Only the constructors choose the kind, so
 * each cast matches the stored target and callback.
 */
package app.driver.requests;

import app.database.ShiftRunnable;
import app.database.UiActionRunnable;
import app.dispatch.TaggedTask;
import app.home.CallbackTask;
import app.home.HomeEventTask;
import app.tasks.PushRegistrationTask;

import evlaria.connection.http.api.DepositsApiManager;
import evlaria.connection.http.api.ScanApiManager;
import evlaria.connection.http.api.ShiftApiManager;
import evlaria.connection.http.base.RequestQueue;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.logging.BringgLog;
import evlaria.models.ResponseData;
import evlaria.shift.EndShiftResultCallback;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public final class ApiResponseCallback implements HttpResponseCallback {

    /**
     * Numbered by constructor, not in declaration order: deposits 0, scan 1, end shift 2, driver
     * action name 3, forms 4, request queue 5.
     */
    public final int kind;

    public final Object target;
    /**
     * A ResponseCallback, an EndShiftResultCallback, a request name String or a WrappedRequest,
     * depending on kind.
     */
    public final Object callback;

    @Override
    public void onReceive(WrappedResponse response) {
        switch (this.kind) {
            case 0: ((DepositsApiManager) this.target).handleGeneralResponse(new ResponseData(response, "/driver_deposits", "deposit"), (ResponseCallback) this.callback);
                    break;
            case 1: ((ScanApiManager) this.target).handleGeneralResponse(new ResponseData(response, "/scan", null), (ResponseCallback) this.callback);
                    break;
            case 2: {
                    ShiftApiManager shiftApiManager = (ShiftApiManager) this.target;
                    EndShiftResultCallback endShiftCallback = (EndShiftResultCallback) this.callback;
                    // A null response posts nothing, so the end-shift callback is not called at
                    // all.
                    if (response != null) {
                        JSONObject jsonContent = response.getJsonContent();
                        if (response.success()) {
                            // A successful HTTP status is split again by the body: only a body the
                            // manager accepts as success runs the plain UI action, otherwise the
                            // body goes on with the response.
                            if (shiftApiManager.isSuccessResponse(jsonContent)) {
                                shiftApiManager.executors.mainThread().execute(new UiActionRunnable(endShiftCallback));
                            } else {
                                shiftApiManager.executors.mainThread().execute(new PushRegistrationTask(shiftApiManager, response, endShiftCallback, jsonContent));
                            }
                        } else if (!response.irrecoverableHttpError() && !response.irrecoverableConnectionError()) {
                            // Failures not marked irrecoverable go to CallbackTask with the body;
                            // irrecoverable HTTP or connection errors run ShiftRunnable with the
                            // callback alone.
                            shiftApiManager.executors.mainThread().execute(new CallbackTask(shiftApiManager, endShiftCallback, response, jsonContent));
                        } else {
                            shiftApiManager.executors.mainThread().execute(new ShiftRunnable(endShiftCallback));
                        }
                    }
                    break;
            }
            // Kind 3 uses the stored String as the request name and has no caller callback.
            case 3: ((DriverActionsApiManager) this.target).handleGeneralResponse(new ResponseData(response, (String) this.callback, null), null);
                    break;
            case 4: ((DriverActionsApiManager) this.target).handleGeneralResponse(new ResponseData(response, "/forms", null), (ResponseCallback) this.callback);
                    break;
            default: {
                    RequestQueue requestQueue = (RequestQueue) this.target;
                    WrappedRequest request = (WrappedRequest) this.callback;
                    // Fetched while the request is still queued; null means no caller asked for
                    // the result, and then no task is posted for it.
                    HttpResponseCallback requestCallback = requestQueue.responseCallbacks.get(request);
                    if (response.success()) {
                        if (requestCallback != null) {
                            requestQueue.executor.execute(new HomeEventTask(requestQueue, request, requestCallback, response));
                        }
                        // Popped while the ongoing flag is still set, so resume and retry leave the
                        // queue alone and the finished request is not sent again.
                        requestQueue.pop(request);
                    }
                    // Cleared and the next request started (or the retry set up) as one step under
                    // the queue's lock, so resume and retry on other threads cannot send the same
                    // head in between.
                    synchronized (requestQueue) {
                        requestQueue.setOngoingRequest(false);
                        if (response.success()) {
                            requestQueue.executeNext();
                        } else if (response.throttled()) {
                            requestQueue.retryRequest(request);
                        } else if (response.isConflict()) {
                            requestQueue.pop(request);
                        } else {
                            // When the request may not be retried, the caller still learns of the
                            // failure through TaggedTask on the queue's executor.
                            if (!RequestQueue.allowRetry(request) && requestCallback != null) {
                                requestQueue.executor.execute(new TaggedTask(requestCallback, response));
                            }
                            // GET requests never take this path, so a failed GET that is neither
                            // throttled nor a conflict is dropped and logged.
                            if (RequestQueue.shouldRetryRequestByResponseData(response)
                                    && !request.getMethod().equalsIgnoreCase("GET")) {
                                // multipart uploads that timed out go to the back of the queue instead of blocking it
                                if (request.hasMultipartData() && response.getException() instanceof SocketTimeoutException) {
                                    // Example: a timed-out upload with retry count 2 or more is
                                    // logged and dropped, while a count of 0 or 1 sends it to the
                                    // back.
                                    if (request.getRetryCount() > 1) {
                                        BringgLog.nonFatal("RequestQueue",
                                                "SocketTimeoutException - request failed  after " + request.getRetryCount()
                                                + " attempts, request=" + request, response.getException());
                                        requestQueue.pop(request);
                                        requestQueue.executeNext();
                                        // Returning here, as in the move-to-back branch, skips
                                        // handleResponseFromAsyncRequest below for this response;
                                        // the lock is released on return.
                                        return;
                                    }
                                    // This one is moved to the back before the next request goes out,
                                    // so a slow upload does not hold the queue.
                                    requestQueue.moveToBack(request);
                                    requestQueue.executeNext();
                                    return;
                                }
                                requestQueue.retryRequest(request);
                            } else {
                                BringgLog.info("RequestQueue", "will not retry - " + request.getUrl());
                                requestQueue.pop(request);
                            }
                        }
                    }
                    // Runs for every other outcome, including success, throttling and conflict.
                    requestQueue.requestCallback.handleResponseFromAsyncRequest(request, response);
                    break;
            }
        }
    }

    public ApiResponseCallback(DepositsApiManager depositsApiManager, ResponseCallback responseCallback) {
        kind = 0;
        target = depositsApiManager;
        callback = responseCallback;
    }

    public ApiResponseCallback(ScanApiManager scanApiManager, ResponseCallback responseCallback) {
        kind = 1;
        target = scanApiManager;
        callback = responseCallback;
    }

    public ApiResponseCallback(ShiftApiManager shiftApiManager, EndShiftResultCallback endShiftResultCallback) {
        kind = 2;
        target = shiftApiManager;
        callback = endShiftResultCallback;
    }

    /**
     * Kind 5 ties the response to one queued request; the queue supplies the callback map,
     * executor and lock used in onReceive.
     */
    public ApiResponseCallback(RequestQueue requestQueue, WrappedRequest request) {
        kind = 5;
        target = requestQueue;
        callback = request;
    }

    public ApiResponseCallback(DriverActionsApiManager driverActionsApiManager, ResponseCallback responseCallback) {
        kind = 4;
        target = driverActionsApiManager;
        callback = responseCallback;
    }

    /**
     * Kind 3: the String becomes the request name for the general handler, such as the upload path
     * built in DriverActionsApiManager.
     */
    public ApiResponseCallback(DriverActionsApiManager driverActionsApiManager, String requestName) {
        kind = 3;
        target = driverActionsApiManager;
        callback = requestName;
    }
}
