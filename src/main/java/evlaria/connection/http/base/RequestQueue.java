package evlaria.connection.http.base;

import static evlaria.connection.http.api.ApiManager.getTaskIds;
import static evlaria.connection.http.api.ApiManager.isGetTaskByIdRequest;
import static evlaria.connection.http.api.ApiManager.isOpenTasksRequest;
import static evlaria.connection.http.api.ApiManager.isTaskBatchGetRequest;
import static evlaria.logging.BringgLog.error;
import static evlaria.logging.BringgLog.info;
import static evlaria.logging.BringgLog.nonFatal;
import static evlaria.logging.BringgLog.warn;
import static evlaria.util.ext.StringExtensions.nonEmpty;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.AsyncRequestCallback;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.services.ApiServiceCallback;
import evlaria.storage.cachestorage.Storeable;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import app.driver.requests.ApiResponseCallback;

import app.callbacks.CallbackAdapter;

/**
 * Queue for saving the HTTP requests, allows direct access to the data.
 */
public class RequestQueue {

    /**
     * Base delay for retries
     */
    public static final long BASE_DELAY_INTERVAL_MILLIS = 4000;

    /**
     * Upper bound for retryDelay; growth stops once it is reached.
     */
    public static final long MAX_DELAY_INTERVAL_MILLIS = 240000;

    /**
     * Requests in send order; executeNext always works on the head.
     */
    public final Queue<WrappedRequest> queue = new ConcurrentLinkedQueue<>();

    /**
     * Requests that shouldBeUniqueInQueue applies to, used by contains and cleared on pop.
     */
    public final HashSet<WrappedRequest> uniqueRequests = new HashSet<>();

    /**
     * Pending task or waypoint writes that carry no task id.
     */
    public final HashSet<WrappedRequest> untaskedPendingRequests = new HashSet<>();

    /**
     * Number of pending non-GET task or waypoint requests per task id; a key exists only while its
     * count is above zero.
     */
    public final Map<String, Integer> pendingTaskCounts = Collections.synchronizedMap(new HashMap<>());

    /**
     * Response callbacks registered for the queued requests.
     */
    public final Map<WrappedRequest, HttpResponseCallback> responseCallbacks = Collections.synchronizedMap(new HashMap<>());

    /**
     * Delay for the next scheduled retry; starts at the base, grows about 1.5 times per retry and
     * is reset by resetRetryDelay.
     */
    public long retryDelay = BASE_DELAY_INTERVAL_MILLIS;

    /**
     * Set when a request is sent and cleared when its answer is handled, both under the queue's
     * lock; resume and retry do nothing while it is true.
     */
    public boolean ongoingRequest = false;

    /**
     * Keeps a single retry scheduled at a time while several requests fail.
     */
    public boolean retryScheduled = false;

    public final Storeable requestStorage;

    @NonNull
    public final AsyncRequestCallback requestCallback;

    public final ApiServiceCallback apiService;

    public final RequestQueueSchedulingCallback schedulingCallback;

    @NonNull
    public final Executor executor;

    public RequestQueue(@NonNull final ApiServiceCallback apiService,
                 @NonNull final RequestQueueSchedulingCallback schedulingCallback,
                 @NonNull final Storeable requestStorage,
                 @NonNull final AsyncRequestCallback requestCallback,
                 @NonNull final Executor executor) {
        this.apiService = apiService;
        this.schedulingCallback = schedulingCallback;
        this.requestStorage = requestStorage;
        this.requestCallback = requestCallback;
        this.executor = executor;
    }

    /**
     * Allows at most four retries: a count of 4 is rejected and reported as a non-fatal error. A
     * PUT to a URL ending in "/user" is never retried.
     */
    public static boolean allowRetry(@NonNull final WrappedRequest wrappedRequest) {
        if (wrappedRequest.getRetryCount() > 3) {
            final String msg = "request failed too many times (" + wrappedRequest.getRetryCount() + "), " +
                    "request will not retry again, request=" + wrappedRequest;
            nonFatal("RequestQueue", msg, new NetworkErrorException(msg));
            return false;
        }

        final String method = wrappedRequest.getMethod();
        final String url = wrappedRequest.getUrl();

        return wrappedRequest.isAllowRetry() && !(method.equalsIgnoreCase(HttpMethod.PUT) && url.endsWith("/user"));
    }

    /**
     * Non-GET requests on tasks or waypoints are pending; task reads are held back behind them in
     * executeNext.
     */
    public static boolean shouldBePendingRequest(@NonNull final WrappedRequest wrappedRequest) {
        return !wrappedRequest.getMethod().equalsIgnoreCase(HttpMethod.GET) &&
                (wrappedRequest.getUrl().contains("/tasks/") || wrappedRequest.getUrl().contains("/way_points/"));
    }

    /**
     * Retry only failed responses whose HTTP error is not marked irrecoverable.
     */
    public static boolean shouldRetryRequestByHttpStatus(@NonNull WrappedResponse response) {
        return !response.success() && !response.irrecoverableHttpError();
    }

    /**
     * An irrecoverable connection error overrides both the HTTP status check and a plain
     * connection error.
     */
    public static boolean shouldRetryRequestByResponseData(@NonNull final WrappedResponse response) {
        return !response.irrecoverableConnectionError() && (shouldRetryRequestByHttpStatus(response) || response.hadConnectionError());
    }

    /**
     * Used to create informative string for log printout.
     */

    @NonNull
    public final String describeRequest(@NonNull WrappedRequest wrappedRequest) {
        return wrappedRequest.getMethod() + " " + wrappedRequest.getUrl();
    }

    /**
     * Adds a new http request to the request queue
     *
     * @param wrappedRequest Request with api call details
     */
    public boolean add(WrappedRequest wrappedRequest) {

        // A null request is logged and rejected, and nothing is stored or counted.
        if (wrappedRequest == null) {
            Log.e("RequestQueue", "Request is null");
            return false;
        }

        // checks whether the new request is the same as an existing one

        final String method = wrappedRequest.getMethod();
        final String url = wrappedRequest.getUrl();
        // A unique-type request equal to the head is dropped, so one being sent is not queued
        // twice.
        if (shouldBeUniqueInQueue(method, url)) {
            final WrappedRequest head = queue.peek();
            if (wrappedRequest.equals(head)) {
                return false;
            }

            // the returned value is true if the set did not already contain wrappedRequest
            // A rejected add leaves the set as it was, so the earlier entry is found there for the log.
            if (!uniqueRequests.add(wrappedRequest)) {
                WrappedRequest existingWrappedRequest = null;
                for (WrappedRequest r : uniqueRequests) {
                    if (r.equals(wrappedRequest)) {
                        existingWrappedRequest = r;
                        break;
                    }
                }
                info("RequestQueue", "duplicate request found, queue didn't add request=" +
                        wrappedRequest + ", existingRequest=" + existingWrappedRequest);
                return false;
            }
        }

        // inserting request into queue
        final boolean inserted = queue.offer(wrappedRequest);

        // A failed offer is only logged; the pending and storage steps below still run.
        if (!inserted) {
            error("RequestQueue", "queue can't insert request=" + wrappedRequest);
        }

        // add pending request if needed
        if (shouldBePendingRequest(wrappedRequest)) {
            // Counted before sending, so reads of the same task queued later wait for it.
            addPendingRequest(wrappedRequest);
        }

        // task fetching requests are not saved in the storage
        if (!isOpenTasksRequest(wrappedRequest) &&
                !isTaskBatchGetRequest(wrappedRequest) &&
                !isGetTaskByIdRequest(wrappedRequest)
        ) {
            // save to the storage
            requestStorage.add(wrappedRequest);
        }

        // True when the offer succeeded, even if storage or pending bookkeeping also ran.
        return inserted;
    }

    /**
     * Add a request and save the response callback we should use to return the response to the caller.
     */
    public boolean add(@NonNull final WrappedRequest wrappedRequest, @NonNull final HttpResponseCallback callback) {
        // When add rejects the request as a duplicate, an earlier callback is put back.
        final HttpResponseCallback previous = responseCallbacks.put(wrappedRequest, callback);
        final boolean added = add(wrappedRequest);
        if (!added && previous != null) {
            responseCallbacks.put(wrappedRequest, previous);
        }
        return added;
    }

    public void addPendingRequest(@NonNull final WrappedRequest wrappedRequest) {
        final String taskId = wrappedRequest.getTaskId();
        if (taskId != null) {
            // Increments the per-task count; a missing key counts as 0, so the first request
            // stores 1.
            Integer count = pendingTaskCounts.get(taskId);
            if (count == null) {
                count = 0;
            }

            pendingTaskCounts.put(taskId, count + 1);
        } else {
            untaskedPendingRequests.add(wrappedRequest);
        }
    }

    /**
     * Reset the retry delay to its default value.
     */
    public void resetRetryDelay() {
        // Also cancels any scheduled retry, so the next failure schedules again from 4000 ms.
        retryDelay = BASE_DELAY_INTERVAL_MILLIS;
        schedulingCallback.cancelRetry();
        retryScheduled = false;
    }

    /**
     * Retries a request, and increases the timeout between each try.
     * Requests that may not be retried are removed from the queue.
     *
     * @param wrappedRequest The request which needs to be retried
     */
    public void retryRequest(@NonNull final WrappedRequest wrappedRequest) {
        if (allowRetry(wrappedRequest)) {
            info("RequestQueue", "setting request for retry - " + wrappedRequest);
            wrappedRequest.setAsRetry();

            info("RequestQueue", "executing retry request=" + wrappedRequest);
            wrappedRequest.onRetry();

            requestStorage.add(wrappedRequest);

            // The current delay is used for this retry; growth applies only to the next one.
            long watchdogSchedule = retryDelay;

            // While a retry is pending, more failures don't schedule another, but the delay still
            // grows.
            if (!retryScheduled) {
                info("RequestQueue", "Scheduling a retry in " + watchdogSchedule / 1000 + " seconds");
                retryScheduled = true;
                schedulingCallback.scheduleRetry(watchdogSchedule);
            }

            //Increase retry delay for next retry
            if (retryDelay < MAX_DELAY_INTERVAL_MILLIS) {
                // Multiplier lies between 1.5 and 1.599; 4000 ms becomes 6000 to 6396 ms, and a
                // later step capped at 240000.
                double multiplier = 1.5 + new Random().nextInt(100) * 0.001;
                retryDelay = (long) (multiplier * retryDelay);
                retryDelay = Math.min(retryDelay, MAX_DELAY_INTERVAL_MILLIS);
            }

        } else {
            info("RequestQueue", "request dismissed, request=" + wrappedRequest);
            // Requests that may not be retried are removed from the queue, counts, callbacks and
            // storage.
            pop(wrappedRequest);
        }
    }

    public void clear() {
        queue.clear();
        uniqueRequests.clear();
        responseCallbacks.clear();
        untaskedPendingRequests.clear();
        pendingTaskCounts.clear();
        requestStorage.clear();
    }

    public boolean contains(@NonNull final WrappedRequest wrappedRequest) {
        final String url = wrappedRequest.getUrl();
        return shouldBeUniqueInQueue(wrappedRequest.getMethod(), url) && uniqueRequests.contains(wrappedRequest);
    }

    /**
     * Executes the next request in the queue
     */
    @WorkerThread
    public void executeNext() {
        // peek, not poll: the request stays at the head until pop removes it after the response.
        final WrappedRequest wrappedRequest = queue.peek();

        if (wrappedRequest == null) {
            return;
        }

        final int size = size();
        // Reordering only happens when other requests exist to run first.
        if (size > 1) {
            final Set<String> pendingTaskIds = pendingTaskCounts.keySet();
            if (isOpenTasksRequest(wrappedRequest)) {
                // A fetch of open tasks waits while any task has pending writes.
                if (!pendingTaskIds.isEmpty()) {
                    info("RequestQueue", "moving request to the back of the queue, pendingIds=" + pendingTaskIds + ", " + describeRequest(wrappedRequest));
                    moveToBack(wrappedRequest);
                    // Recurses onto the new head; a queue made only of held-back reads keeps
                    // rotating them with no exit.
                    executeNext();
                    return;
                }
            } else if (isTaskBatchGetRequest(wrappedRequest)) {
                for (String taskId : getTaskIds(wrappedRequest)) {
                    // One pending id among the batch is enough to hold the whole batch back.
                    if (!TextUtils.isEmpty(taskId) && hasPendingCalls(taskId)) {
                        info("RequestQueue", "moving batch get request to the back of the queue, pendingIds=" + pendingTaskIds + ", " + describeRequest(wrappedRequest));
                        moveToBack(wrappedRequest);
                        executeNext();
                        return;
                    }
                }
            } else if (isGetTaskByIdRequest(wrappedRequest)) {
                final String taskId = wrappedRequest.getTaskId();
                if (hasPendingCalls(taskId)) {
                    info("RequestQueue", "moving get task by id request to back of queue, taskId=" + taskId + ", pendingCount=" + pendingTaskCounts.get(taskId) + ", size=" + size + ", request=" + describeRequest(wrappedRequest));
                    moveToBack(wrappedRequest);
                    executeNext();
                    return;
                }
            }
        }

        info("RequestQueue", "execute request=" + describeRequest(wrappedRequest) + ", retryCount=" + wrappedRequest.getRetryCount());
        // Set before sending so resume does not start a second request meanwhile.
        setOngoingRequest(true);

        ApiResponseCallback apiResponseCallback = new ApiResponseCallback(this, wrappedRequest);
        apiService.sendRequest(wrappedRequest, apiResponseCallback);
    }

    public boolean hasPendingCalls(@Nullable final String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        // Null or empty ids never count as pending.
        return pendingTaskCounts.containsKey(taskId);
    }

    public boolean hasPendingTaskCalls() {
        return !pendingTaskCounts.isEmpty();
    }

    /**
     * Loads the requests saved in the storage
     */
    public void init(@NonNull RequestsLoadedCallback requestsLoadedCallback) {
        // Stored requests are restored through LoadedRequestsCallback, which reports back when
        // loading ends.
        requestStorage.getAllRequests(new CallbackAdapter(this, requestsLoadedCallback));
    }

    /**
     * Use this method to check if the queue is empty
     *
     * @return true if queue is empty, otherwise false
     */
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Puts a request in the back of the queue
     */
    public void moveToBack(@NonNull WrappedRequest wrappedRequest) {
        // Removes the first equal element and appends it; with duplicates, only one moves.
        queue.remove(wrappedRequest);
        queue.add(wrappedRequest);
    }

    /**
     * Removes the given request from the queue
     *
     * @param wrappedRequest the request to remove
     */
    public void pop(@NonNull WrappedRequest wrappedRequest) {
        final boolean removed = queue.remove(wrappedRequest);
        info("RequestQueue", "removed from queue=" + removed + ", queueSize=" + queue.size() + ", removed=" + wrappedRequest);

        // remove pending request if needed
        removePendingRequest(wrappedRequest);

        uniqueRequests.remove(wrappedRequest);
        responseCallbacks.remove(wrappedRequest);
        requestStorage.delete(wrappedRequest);
    }

    public void removePendingRequest(@NonNull final WrappedRequest wrappedRequest) {
        final String taskId = wrappedRequest.getTaskId();

        // An empty id is treated like null, unlike addPendingRequest which counts it under "" in
        // the map.
        if (taskId == null || !nonEmpty(taskId)) {
            untaskedPendingRequests.remove(wrappedRequest);
            return;
        }

        Integer count = pendingTaskCounts.get(taskId);
        if (count == null) {
            return;
        }

        final int value = count - 1;

        // Key removed at zero so hasPendingCalls and keySet checks see the task as clear.
        if (value == 0) {
            pendingTaskCounts.remove(taskId);
        } else {
            pendingTaskCounts.put(taskId, value);
        }
    }

    /**
     * Get the retry delay for request
     *
     * @return long value of retry time in milliseconds
     */
    public long getDelayTime() {
        return retryDelay;
    }

    /**
     * Get the retry schedule time
     *
     * @return Next schedule time for retry in milliseconds
     */
    public long getNextRetrySchedule() {
        return retryDelay;
    }

    /**
     * Restarts the queue operations and executions
     */
    public synchronized void resume() {
        // Resuming drops any scheduled retry and starts again at the base delay.
        if (retryScheduled) {
            resetRetryDelay();
        }
        if (ongoingRequest) {
            warn("RequestQueue", "RESUME - already ongoing");
            return;
        }
        if (!isEmpty()) {
            executeNext();
        }
    }

    /**
     * Triggers a retry to execute a request
     */
    public synchronized void retry() {
        // Clears the flag before sending so a later failure can schedule again.
        retryScheduled = false;
        if (ongoingRequest) {
            warn("RequestQueue", "RETRY - already ongoing");
            return;
        }
        executeNext();
    }

    /**
     * Sets if the request is ongoing
     *
     * @param ongoing boolean value indicating if request is ongoing
     */
    public void setOngoingRequest(boolean ongoing) {
        this.ongoingRequest = ongoing;
    }

    public boolean shouldBeUniqueInQueue(@NonNull String method, String url) {
        // Uppercased so method case does not matter.
        switch (method.toUpperCase()) {
            case HttpMethod.POST:
                // Only these POST actions are deduplicated; other POSTs may be queued more than
                // once.
                return url.contains("/tokens")
                        || url.contains("/accept")
                        || url.contains("mass_accept")
                        || url.contains("/start")
                        || url.contains("/checkin")
                        || url.contains("/checkout")
                        || url.contains("/finish")
                        || url.contains("mass_checkout")
                        || url.contains("/notnow")
                        || url.contains("/reject")
                        || url.contains("mass_reject")
                        || url.contains("/pause")
                        || url.contains("/cancel")
                        || url.contains("missed");
            case HttpMethod.GET:
            case HttpMethod.DELETE:
                return true;
            default:
                return false;
        }
    }

    public int size() {
        return queue.size();
    }

    public void stopAndClear() {
        clear();
    }

    public boolean wasRetryScheduled() {
        return retryScheduled;
    }

    public boolean hasPendingCalls() {
        return !untaskedPendingRequests.isEmpty() || !pendingTaskCounts.isEmpty();
    }

    public interface RequestsLoadedCallback {
        void onLoadingDone();
    }

    public interface RequestQueueSchedulingCallback {
        void scheduleRetry(long delay);

        void cancelRetry();
    }
}
