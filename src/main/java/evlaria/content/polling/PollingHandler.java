/*
 * Runs the periodic open-task poll on the Looper it is given. Each PollingRequest travels as a
 * Handler message whose what is the request type id, and handling one may call
 * TaskFetcher.getOpenTasksSplayed before re-posting the same request after its interval. Three
 * per-type timestamp maps gate the sends. handleMessage fills pendingRequestTimes, while the
 * onNetworkRequestStarted, Success and Failed callbacks, which the fetch path must call, fill or
 * clear the entries. Without a success or failure callback, a dispatched type keeps its pending
 * entry and is never sent again.
 */
package evlaria.content.polling;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import evlaria.models.configuration.Configuration;
import evlaria.providers.ConfigProvider;
import evlaria.providers.TaskFetcherProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Polling task that run in regular intervals when needed and invoke task fetch logic by itself.
 */
public class PollingHandler extends Handler implements PollingService {

    public static final long SERVER_RESPONSE_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(15);
    /**
     * A started request with no newer response counts as in progress only this long, so a stalled
     * request stops blocking polling after 30 s.
     */
    public static final long REQUEST_IN_PROGRESS_WINDOW_MILLIS = TimeUnit.SECONDS.toMillis(30);

    @NonNull
    public final TaskFetcherProvider taskFetcherProvider;
    @NonNull
    public final PollingUserStateProvider userStateProvider;
    @NonNull
    public final ConfigProvider configProvider;

    /**
     * Written only on success; a missing entry reads as 0, so the elapsed-time checks treat that
     * type as long overdue.
     */
    public final Map<PollingRequestType, Long> lastServerResponseTimes = new HashMap<>();
    public final Map<PollingRequestType, Long> requestStartedTimes = new HashMap<>();
    /**
     * Set when handleMessage dispatches a fetch and cleared only by the success or failure
     * callbacks; while an entry exists, handleMessage sends no request of that type.
     */
    public final Map<PollingRequestType, Long> pendingRequestTimes = new HashMap<>();

    public PollingHandler(@NonNull ConfigProvider configProvider,
                          @NonNull PollingUserStateProvider userStateProvider,
                          @NonNull TaskFetcherProvider taskFetchProvider,
                          @NonNull Looper looper) {
        super(looper);
        this.configProvider = configProvider;
        this.userStateProvider = userStateProvider;
        this.taskFetcherProvider = taskFetchProvider;
    }

    public final long getLastServerResponseTime(@NonNull PollingRequestType requestType) {
        Long lastServerResponseTime = lastServerResponseTimes.get(requestType);
        return lastServerResponseTime == null ? 0 : lastServerResponseTime;
    }

    @Override
    public boolean allowedPolling(@NonNull PollingRequestType requestType) {
        return !isRequestInProgress(requestType) && this.enoughTimePassedFromLastServerResponse(requestType);
    }

    public final boolean isRequestInProgress(@NonNull PollingRequestType requestType) {
        Long requestStartedTime = requestStartedTimes.get(requestType);

        if (requestStartedTime == null)
            return false;

        // Example: started at 100000, last response at 90000, now 120000 gives 20000 < 30000, so
        // in progress; at 131000 it no longer is, even without a response.
        return requestStartedTime > getLastServerResponseTime(requestType) && System.currentTimeMillis() - requestStartedTime < REQUEST_IN_PROGRESS_WINDOW_MILLIS;
    }

    @Override
    public boolean enoughTimePassedFromLastServerResponse(@NonNull PollingRequestType requestType) {
        return System.currentTimeMillis() - getLastServerResponseTime(requestType) > SERVER_RESPONSE_WINDOW_MILLIS;
    }

    @Override
    public long getTimeLeftForGetServerResponse(@NonNull PollingRequestType requestType) {
        // Negative once the window has passed; e.g. last response at 50000 and now 60000 leaves
        // 50000 + 15000 - 60000 = 5000 ms.
        return getLastServerResponseTime(requestType) + SERVER_RESPONSE_WINDOW_MILLIS - System.currentTimeMillis();
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);

        // Returning here also skips the re-post at the end, so the repeating chain for this type
        // stops until start or scheduleDelayedRequest posts again.
        if (!userStateProvider.isAuthenticated() || !userStateProvider.isOnShift()) {
            return;
        }

        final PollingRequest pollingRequest = (PollingRequest) msg.obj;
        final PollingRequestType requestType = pollingRequest.getRequestType();
        final long pollingInterval = pollingRequest.getPollingInterval();
        // Low battery doubles the required gap: with a 60000 ms interval, more than 120000 ms must
        // have passed since the last response.
        boolean shouldSendRequest = userStateProvider.isConnectionStatusOnline() &&
                !isRequestInProgress(requestType) &&
                !pendingRequestTimes.containsKey(requestType) &&
                System.currentTimeMillis() - getLastServerResponseTime(requestType) > pollingInterval * (userStateProvider.isLowBattery() ? 2 : 1);

        if (shouldSendRequest) {
            switch (requestType) {
                case REQUEST_GET_OPEN_TASKS:
                    // Skipped while subscribed and an event arrived within the polling interval
                    if (!lastServerResponseTimes.containsKey(requestType) || !userStateProvider.isSubscribed() || (System.currentTimeMillis() - userStateProvider.getLastEventTime() >= pollingInterval)) {
                        if (enoughTimePassedFromLastServerResponse(requestType)) {
                            // Marked pending before the fetch so that later messages cannot start
                            // a second fetch before this one's outcome is reported.
                            pendingRequestTimes.put(requestType, System.currentTimeMillis());
                            TaskFetcher taskFetcher = taskFetcherProvider.getTaskFetcher();
                            taskFetcher.getOpenTasksSplayed();
                        }
                    }
                    break;
            }
        }

        // One-shot requests from scheduleDelayedRequest carry -1 and end here; repeating ones
        // first drop any queued message of their type so only one stays queued.
        if (pollingRequest.getPollingInterval() > 0) {
            this.removeMessages(pollingRequest.getRequestType().getId());
            sendMessageDelayed(
                this.obtainMessage(pollingRequest.getRequestType().getId(), pollingRequest),
                pollingRequest.getPollingInterval()
            );
        }
    }

    @Override
    public void onNetworkRequestFailed(@NonNull PollingRequestType requestType) {
        pendingRequestTimes.remove(requestType);
        requestStartedTimes.remove(requestType);
    }

    @Override
    public void onNetworkRequestStarted(@NonNull PollingRequestType requestType) {
        requestStartedTimes.put(requestType, System.currentTimeMillis());
    }

    @Override
    public void onNetworkRequestSuccess(@NonNull PollingRequestType requestType) {
        pendingRequestTimes.remove(requestType);
        requestStartedTimes.remove(requestType);
        lastServerResponseTimes.put(requestType, System.currentTimeMillis());
    }

    @Override
    public void scheduleDelayedRequest(@NonNull PollingRequestType fetchRequestType, long fetchRequestDelayMillis) {
        sendMessageDelayed(obtainMessage(fetchRequestType.getId(), new PollingRequest(fetchRequestType, -1)), fetchRequestDelayMillis);
    }

    @Override
    public void start(@NonNull PollingRequestType pollingRequestType, boolean fast) {
        removeMessages(pollingRequestType.getId());

        final Configuration configuration = configProvider.getConfiguration();

        // As written, the normal frequency is chosen only when fast is true and auto-dispatch is
        // off; every other case takes the fast frequency. Both values are read as seconds.
        long interval = (fast && !configuration.isAutoDispatch() ? configuration.getPollingNormalFrequencySeconds()
                : configuration.getPollingFastFrequencySeconds());

        interval = TimeUnit.SECONDS.toMillis(interval);

        PollingRequest pollingRequest = new PollingRequest(pollingRequestType, interval);
        // The first poll fires four minutes after start whatever the interval; later ones follow
        // at the interval.
        sendMessageDelayed(this.obtainMessage(pollingRequestType.getId(), pollingRequest),
                TimeUnit.MINUTES.toMillis(4));
    }

    @Override
    public void stopAll() {
        removeCallbacksAndMessages(null);
    }

    @Override
    public void stopPolling(@NonNull PollingRequestType pollingRequestType) {
        removeMessages(pollingRequestType.getId());
        // Clears response and start times for every type, not only the stopped one, so each type
        // next reads a last response time of 0.
        lastServerResponseTimes.clear();
        requestStartedTimes.clear();
    }
}
