/*
 * Holds outgoing HTTP requests in a persisted queue and sends them on a single network thread,
 * gated by login and connectivity. Logging in while stopped, or calling resume or addRequest while
 * stopped, loads stored requests from the database; requests added during that load are parked in
 * cacheRequests and moved into the queue once loading ends. A small state machine (STOPPED,
 * INITIALIZING, WAITING_FOR_NETWORK, CONNECTED) registers or removes the network observer on the
 * main thread and resumes the queue when the network returns. After each send the queue is resumed
 * unless a retry is scheduled, and retries that fire after a stop are dropped. Task-fetching
 * requests are held back until five seconds after the last successful task-related request.
 */
package evlaria.connection.services

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import evlaria.AsyncRequestCallback
import evlaria.connection.NetworkConnectivityLiveData
import evlaria.connection.http.api.ApiManager
import evlaria.connection.http.base.RequestQueue
import evlaria.connection.http.callbacks.HttpResponseCallback
import evlaria.connection.http.models.WrappedRequest
import evlaria.connection.http.models.WrappedResponse
import evlaria.executors.CancellableSingleThreadExecutor
import evlaria.logging.BringgLog
import evlaria.providers.PendingRequestDataProvider
import evlaria.providers.PendingTaskRequestDataProvider
import evlaria.storage.cachestorage.RequestCacheDB
import evlaria.util.Executors
import evlaria.util.Utils
import evlaria.util.annotations.Mockable
import evlaria.util.ext.toLogDate

import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

@Mockable
open class RequestQueueExecutor(
    context: Context,
    loggedInLiveData: LiveData<Boolean>,
    private val networkConnectionData: NetworkConnectivityLiveData,
    asyncRequestCallback: AsyncRequestCallback,
    private val executors: Executors
) :
    PendingTaskRequestDataProvider, PendingRequestDataProvider, ApiServiceCallback,
    RequestQueue.RequestQueueSchedulingCallback {

    private val logTag = "RequestQueueExecutor"
    /**
     * Time of the last successful request tied to a task id, a way point, a scan or task
     * inventories. It starts at 0, so the first open-tasks or batch request sees a huge elapsed
     * time and is not delayed.
     */
    private var lastExecutedTaskRequestTs = 0L
    /**
     * 5000 ms. Example: last success at t=1000 and an open-tasks request at t=3000 gives
     * elapsed=2000, so the network thread sleeps 3000 ms.
     */
    private val minRequestIntervalMillis = TimeUnit.SECONDS.toMillis(5)

    /**
     * Only the CONNECTED state resumes the queue. A new instance starts in STOPPED.
     */
    enum class State {
        INITIALIZING, WAITING_FOR_NETWORK, CONNECTED, STOPPED;

        val stopped: Boolean
            get() = this == STOPPED
    }

    /**
     * This executor is passed in two callback roles, and the queue's work runs on the computation
     * executor.
     */
    private val requestQueue = RequestQueue(this, this, RequestCacheDB(context), asyncRequestCallback, executors.computation())
    /**
     * Must be set through setRequestExecutor before the first send. Otherwise the access throws
     * inside the network task, and the catch there turns it into an error response.
     */
    private lateinit var requestExecutor: ApiRequestExecutor
    /**
     * A single thread runs the sends one after another, so a throttling sleep also holds back
     * every request submitted after it.
     */
    private val networkExecutor: ExecutorService = java.util.concurrent.Executors.newSingleThreadExecutor()
    private val retryExecutor = CancellableSingleThreadExecutor()
    /**
     * Non-null while a retry is pending. It is cleared when the retry starts running or when
     * cancelRetry runs.
     */
    private var retryFuture: ScheduledFuture<*>? = null
    private var state = State.STOPPED

    /**
     * Holds requests that arrive while loading or stopped. The insertion order is kept so they
     * enter the queue in arrival order, and a request equal to one already cached replaces its
     * callback but keeps its place. The map's own monitor is the lock that addRequest and
     * onLoadingDone share.
     */
    private val cacheRequests: MutableMap<WrappedRequest, HttpResponseCallback?> =
        Collections.synchronizedMap(LinkedHashMap<WrappedRequest, HttpResponseCallback?>())

    /**
     * Per-task-id time of the last successful request for that task, used to throttle
     * get-task-by-id requests.
     */
    private var lastExecutedTaskRequestMap = HashMap<String, Long>()

    /**
     * Acts only in WAITING_FOR_NETWORK and CONNECTED, moving between them when availability
     * changes. The other states ignore network changes.
     */
    private val networkObserver = Observer<Boolean> { networkAvailable ->
        BringgLog.info(logTag, "network changed, networkAvailable=$networkAvailable ${describeQueueState()}")
        when (state) {
            State.WAITING_FOR_NETWORK -> if (networkAvailable) {
                transitionState(State.CONNECTED)
            }
            State.CONNECTED -> if (!networkAvailable) {
                transitionState(State.WAITING_FOR_NETWORK)
            }
            State.STOPPED, State.INITIALIZING -> {
            }
        }
    }

    init {
        // The observer is registered for the instance's lifetime. A logout (false) does nothing
        // here, so it does not stop the queue.
        loggedInLiveData.observeForever {
            if (state.stopped && it) {
                loadRequestsFromDb()
            }
        }
    }

    /**
     * The state is set before the side effects run. Adding and removing the LiveData observer must
     * happen on the main thread, so those calls are posted there and take effect later. Once
     * registered, the observer receives the current connectivity value, which is how
     * WAITING_FOR_NETWORK moves on to CONNECTED when the network is already up.
     */
    private fun transitionState(newState: State) {
        BringgLog.info(
            logTag,
            "changing state from $state to $newState, queueSize=$pendingRequestCount"
        )

        state = newState
        when (newState) {
            State.INITIALIZING -> executors.mainThread()
                .execute { networkConnectionData.removeObserver(networkObserver) }
            State.WAITING_FOR_NETWORK -> executors.mainThread()
                .execute({ networkConnectionData.observeForever(networkObserver) })
            State.CONNECTED -> resumeIfPending()
            State.STOPPED -> {
                cancelRetry()
                executors.mainThread().execute { networkConnectionData.removeObserver(networkObserver) }
            }
        }
    }

    /**
     * With nothing queued, resuming is skipped entirely.
     */
    private fun resumeIfPending() {
        if (pendingRequestCount > 0) {
            BringgLog.info(logTag, "calling resume request queue${describeQueueState()}")
            requestQueue.resume()
        }
    }

    private fun loadRequestsFromDb() {
        BringgLog.info(logTag, "start loading requests from from db${describeQueueState()}")

        // Entering INITIALIZING first makes addRequest cache new requests instead of touching a
        // queue that is still loading.
        transitionState(State.INITIALIZING)

        requestQueue.init(object : RequestQueue.RequestsLoadedCallback {
            override fun onLoadingDone() {
                BringgLog.info(logTag, "done loading $pendingRequestCount requests from from db${describeQueueState()}")

                // The network observer is registered before the cache is drained, so the CONNECTED
                // transition can trigger the resume. The state changes under the lock that addRequest
                // checks it under, so no request is cached after the drain.
                synchronized(cacheRequests) {
                    transitionState(State.WAITING_FOR_NETWORK)
                    // move requests cached while loading into the queue
                    val entries = cacheRequests.entries
                    // A null value means the request was added without a callback, so the overload
                    // without one is used.
                    for ((key, value) in entries) {
                        if (value != null) {
                            requestQueue.add(key, value)
                        } else {
                            requestQueue.add(key)
                        }
                    }
                    cacheRequests.clear()
                }
                // In WAITING_FOR_NETWORK this does nothing. Sending starts only once the observer
                // moves the state to CONNECTED.
                resume()
            }
        })
    }

    /**
     * Runs on the network thread just before a send and blocks it with Thread.sleep. Open-tasks
     * and batch-get requests share the single global timestamp. Get-task-by-id decides whether to
     * wait using its own task's timestamp.
     */
    private fun delayTaskFetchingRequest(request: WrappedRequest) {
        val currentTimeMillis = System.currentTimeMillis()
        val elapsed = currentTimeMillis - lastExecutedTaskRequestTs

        if (ApiManager.isOpenTasksRequest(request)) {
            if (elapsed < minRequestIntervalMillis) {
                val delay = minRequestIntervalMillis - elapsed
                BringgLog.info(
                    logTag,
                    "delaying open tasks request for $delay millis${describeRequest(request)}"
                )
                Thread.sleep(delay)
            }
        } else if (ApiManager.isTaskBatchGetRequest(request)) {
            if (elapsed < minRequestIntervalMillis) {
                val delay = minRequestIntervalMillis - elapsed
                BringgLog.info(
                    logTag,
                    "delaying batch get tasks request for $delay millis${describeRequest(request)}"
                )
                Thread.sleep(delay)
            }
        } else if (ApiManager.isGetTaskByIdRequest(request)) {
            val taskId = request.taskId
            val currentTimeMillis = System.currentTimeMillis()
            val lastTs = lastExecutedTaskRequestMap[taskId] ?: 0L
            val elapsedForTask = currentTimeMillis - lastTs

            if (elapsedForTask < minRequestIntervalMillis) {
                val delay = minRequestIntervalMillis - elapsed
                BringgLog.info(logTag, "delaying get task request for $delay millis${describeRequest(request)}")
                Thread.sleep(delay)
            }
        }
    }

    open fun addRequest(request: WrappedRequest, requestCallback: HttpResponseCallback?) {
        // The state check and the caching happen under one lock, so a request cannot be cached
        // after onLoadingDone has drained the map.
        val cached = synchronized(cacheRequests) {
            (state == State.INITIALIZING || state.stopped).also { if (it) cacheRequests[request] = requestCallback }
        }
        if (cached) {
            BringgLog.warn(logTag, "request added before db loading done, request will be cached${describeRequest(request)}")
            // If the state is STOPPED, this resume starts loading from the database, and the
            // cached request follows once loading ends.
            resume()
        } else {
            // A request already in the queue is answered with the synthetic code -409 and not
            // added again. With a null callback it is dropped silently.
            if (requestQueue.contains(request)) {
                BringgLog.info(logTag, "ignoring duplicate request $request${describeRequest(request)}")
                requestCallback?.onReceive(WrappedResponse(-409, "duplicate request"))
                return
            }

            // The overload is chosen by whether a callback was given.
            val addResult = requestCallback?.let { requestQueue.add(request, it) } ?: requestQueue.add(request)
            if (addResult) {
                BringgLog.info(logTag, "request added to queue${describeRequest(request)}")
                resume()
            } else {
                // A rejected add is answered with the synthetic code -501 and also reported as a
                // non-fatal error.
                requestCallback?.onReceive(
                    WrappedResponse(
                        -501,
                        "request can't be added to the queue, request=$request${describeRequest(request)}"
                    )
                )
                BringgLog.nonFatal(
                    logTag, "couldn't add request to queue${describeRequest(request)}",
                    IllegalStateException("Request queue error")
                )
            }
        }
    }

    override fun sendRequest(request: WrappedRequest, httpResponseCallback: HttpResponseCallback) {
        // Only logged. The request is still submitted to the network thread.
        if (state.stopped) {
            BringgLog.error(logTag, "request sent when queue is stopped${describeRequest(request)}")
        }
        BringgLog.info(logTag, "executing request${describeRequest(request)}")
        val startTime = System.currentTimeMillis()
        networkExecutor.submit {
            // Any exception from throttling, sending or the callback is logged and passed to the
            // callback as an error response instead of escaping the executor.
            try {
                delayTaskFetchingRequest(request)
                val tsBeforeSendingRequest = System.currentTimeMillis()
                val response = requestExecutor.sendSynchronizedRequest(request)
                BringgLog.info(
                    logTag, "request [${request.method}] ${request.url} : ${response?.statusCode} execution took ${System.currentTimeMillis() - tsBeforeSendingRequest} ms, "
                            + "success=${response?.success()}, responseContent=${response?.getJsonContent()}")

                val isSuccessful = response != null && response.success()
                // Only successful responses update the throttle timestamps, so failed requests
                // never delay the next task fetch.
                if (isSuccessful) {
                    val taskId = request.taskId
                    if (taskId != null && taskId.isNotBlank()) {
                        lastExecutedTaskRequestTs = System.currentTimeMillis()
                        lastExecutedTaskRequestMap[taskId] = System.currentTimeMillis()

                    } else {
                        val url = request.url
                        if (url.contains("/way_points/") || url.contains("/scan")) {
                            lastExecutedTaskRequestTs = System.currentTimeMillis()
                        } else if (url.contains("/task_inventories")) {
                            lastExecutedTaskRequestTs = System.currentTimeMillis()
                        }
                    }
                }

                httpResponseCallback.onReceive(response)
            } catch (e: Exception) {
                val error = "network thread ${e::class.java.simpleName}"
                BringgLog.nonFatal(logTag, "network thread exception request took ${System.currentTimeMillis() - startTime}${describeRequest(request)}", e)
                httpResponseCallback.onReceive(WrappedResponse(Exception(error, e)))
            }
            // Resuming here makes the queue send its next request. When a retry is pending, the
            // retry drives the queue instead.
            if (!requestQueue.wasRetryScheduled()) {
                requestQueue.resume()
            }
        }
    }

    override fun wasRetryScheduled(): Boolean {
        return retryFuture != null
    }

    override val pendingRequestCount: Int
        get() = requestQueue.size()

    override fun hasPendingTaskRelatedCalls(): Boolean {
        return requestQueue.hasPendingCalls()
    }

    override fun hasPendingCalls(taskId: Long): Boolean {
        return requestQueue.hasPendingCalls(taskId.toString())
    }

    /**
     * Counts queued requests, cached requests and a pending retry. For example, 0 queued and 1
     * cached gives false.
     */
    override fun isEmpty(): Boolean {
        return retryFuture == null && requestQueue.size() + cacheRequests.size <= 0
    }

    override fun cancelRetry() {
        // retryFuture is reset after cancelling, so wasRetryScheduled and isEmpty no longer see a
        // retry as scheduled.
        if (retryFuture != null) {
            retryFuture!!.cancel(true)
            retryFuture = null
        }
    }

    /**
     * Runs on a separate scheduler, so a waiting retry does not occupy the network thread.
     */
    override fun scheduleRetry(timeFromNow: Long) {
        BringgLog.info(
            logTag,
            "request queue retry, delay=$timeFromNow, scheduledTo=${(System.currentTimeMillis() + timeFromNow).toLogDate()}"
        )
        retryFuture = retryExecutor.schedule({
            // This is cleared before the work runs, so wasRetryScheduled and isEmpty treat the
            // retry as no longer pending while it executes.
            retryFuture = null
            try {
                if (state.stopped) {
                    BringgLog.error(
                        logTag, "ignoring scheduled request queue retry " +
                                "- queue is stopped, queueSize=$pendingRequestCount"
                    )
                    return@schedule
                }
                BringgLog.info(logTag, "starting request queue retry, queueSize=$pendingRequestCount")
                requestQueue.retry()
            } catch (throwable: Throwable) {
                BringgLog.error(logTag, "request queue retry failed, error=${Utils.stackTraceToString(throwable)}")
            }
        }, timeFromNow, TimeUnit.MILLISECONDS)
    }

    override val nextRetrySchedule: Long
        get() = requestQueue.getNextRetrySchedule()

    /**
     * Stopping keeps queued and cached requests. A later login, resume or addRequest reloads from
     * the database.
     */
    open fun stop() {
        transitionState(State.STOPPED)
        BringgLog.info(logTag, "request queue stopped${describeQueueState()}")
    }

    /**
     * Only CONNECTED resumes sending, and STOPPED reloads from the database. In INITIALIZING and
     * WAITING_FOR_NETWORK the load callback or the network observer starts the queue later.
     */
    open fun resume() {
        BringgLog.info(logTag, "request queue resuming${describeQueueState()}")
        when (state) {
            State.CONNECTED -> resumeIfPending()
            State.STOPPED -> loadRequestsFromDb()
            else -> {
            }
        }
    }

    /**
     * Stopping first cancels any retry and removes the network observer before the queue and the
     * cache are emptied.
     */
    open fun stopAndClear() {
        BringgLog.info(logTag, "stopAndClear called, flushing request queue${describeQueueState()}")
        stop()
        requestQueue.stopAndClear()
        cacheRequests.clear()
    }

    open fun setRequestExecutor(requestExecutor: ApiRequestExecutor) {
        this.requestExecutor = requestExecutor
    }

    private fun describeQueueState(): String {
        return ", state=$state, size=$pendingRequestCount, cacheSize=${cacheRequests.size}"
    }

    /**
     * Log suffix with the method, URL and queue state.
     */
    private fun describeRequest(request: WrappedRequest): String {
        return ", url=${request.method}:${request.url}${describeQueueState()}"
    }
}
