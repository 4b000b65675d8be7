/*
 * Coordinates long-process tracking. Requests go into a shared list holder and their callbacks
 * into a notifier keyed by id. While requests are pending, a polling thread runs and a foreground
 * service is kept started. Polled or real-time results are posted to the handler's thread, where
 * the notifier calls the matching callbacks. A DONE or FAILED state comes back through onDone,
 * which removes the id. When the holder becomes empty, the thread is interrupted and the service
 * is stopped. initPollingRequest must be called before insert whenever polling is enabled in
 * configuration.
 */
package evlaria.connection.long_process_request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.providers.NotificationProvider;

import java.util.List;

import workers.LongProcessPollingTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LongProcessRequestMonitor implements LongProcessRequestPolling.PollingListener, LongProcessRequestNotifier.LongProcessRequestNotifierListener {

    @NonNull public final Context context;
    @NonNull public final NotificationProvider notificationProvider;
    @NonNull public final ConfigProvider configProvider;
    @NonNull public LongProcessListHolder listHolder;
    @NonNull public LongProcessRequestNotifier notifier;
    public LongProcessResponseCallback allRequestsListener;
    public LongProcessRequestPolling polling;
    @NonNull public Handler handler;

    public LongProcessRequestMonitor(@NonNull Context context, @NonNull NotificationProvider notificationProvider, @NonNull ConfigProvider configProvider) {
        listHolder = new LongProcessListHolder();
        notifier = new LongProcessRequestNotifier(this);
        this.notificationProvider = notificationProvider;
        this.context = context;
        this.configProvider = configProvider;
        // A no-argument Handler binds to the constructing thread's Looper, so the monitor must be
        // built on a thread that has one; all dispatching later runs there.
        handler = new Handler();
    }

    public void initPollingRequest(@NonNull LongProcessApi longProcessApi){
        polling = new LongProcessRequestPolling(new LongProcessRequestProvider(longProcessApi), listHolder, this);
     }

    public void insert(@NonNull LongProcessListHolder.LongProcessRequest requestLongProcess) {
        listHolder.insert(requestLongProcess);
        notifier.register(requestLongProcess.getId(), requestLongProcess.callback);
        // Only starts when configuration enables polling and no polling is marked as running, so
        // repeated inserts share one thread.
        if (configProvider.getConfiguration().isEnablePollingLongProcessRequest() && !polling.isRunning()) {
            // stop any previous polling thread before starting a new one
            polling.running = false;
            Thread thread = polling.thread;
            if (thread != null) {
                thread.interrupt();
                polling.thread = null;
            }
            // Marking running before start makes the next insert's isRunning check see a live
            // poller and not start a second thread.
            polling.running = true;
            (polling.thread = new LongProcessPollingTask(polling)).start();
            // The service receives the background notification as an extra and uses it to enter
            // the foreground.
            Intent intent = new Intent(context, LongProcessService.class);
            intent.putExtra(LongProcessService.EXTRA_PARAM_NOTIFICATION, notificationProvider.getBackgroundLongProcessNotification());
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public boolean contain(@NonNull String id){
        return listHolder.exist(id);
    }

    /**
     * Called by the notifier from inside its synchronized dispatch, so the synchronized block in
     * remove re-enters a lock this thread already holds.
     */
    @Override
    public void onDone(@NonNull String id) {
        remove(id);
    }

    /**
     * Used when a response reports DONE or FAILED; drops every callback for the id at once, unlike
     * the request overload that removes only its own callback.
     */
    public void remove(@NonNull String id){
        listHolder.remove(id);
        synchronized (notifier) {
            notifier.callbacksByKey.remove(id);
        }
        stopPollingIfIdle();
    }

    /**
     * Removes the holder entry for the id even if other callbacks are still registered under it;
     * only this request's own callback leaves the notifier.
     */
    public void remove(@NonNull LongProcessListHolder.LongProcessRequest requestLongProcess) {
        listHolder.remove(requestLongProcess.getId());
        notifier.unregister(requestLongProcess.getId(), requestLongProcess.callback);
        stopPollingIfIdle();
    }

    /**
     * Does nothing while any request is pending. Otherwise it clears the running flag, interrupts
     * and drops the thread, and stops the service.
     */
    public void stopPollingIfIdle() {
        if (polling.isRunning() && listHolder.isEmpty()){
            polling.running = false;
            Thread thread = polling.thread;
            if (thread != null) {
                thread.interrupt();
                polling.thread = null;
            }
            Intent intent = new Intent(context, LongProcessService.class);
            context.stopService(intent);
        }
    }

    /**
     * After both stores are cleared, the holder is empty, so an active poller is always stopped
     * here.
     */
    public void reset(){
        listHolder.clear();
        notifier.clear();
        stopPollingIfIdle();
    }

    /**
     * This listener sees every polled response, whatever its id, but not the results built in
     * onRealTimeEvent.
     */
    public void setLongProcessListenerForAllRequests(@NonNull LongProcessResponseCallback callback) {
        this.allRequestsListener = callback;
    }

    @Override
    public void onLongProcessRequestPollingResponse(@NonNull List<LongProcessResponse> longProcessResponses) {
        // Posted so that callbacks run on the handler's thread, which the notifier's dispatch
        // expects, not on the polling thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (LongProcessResponse longProcessResponse : longProcessResponses) {
                    if (TextUtils.isEmpty(longProcessResponse.id)){
                        BringgLog.error("LongProcessRequestMonitor", "longProcessResponses.id isEmpty");
                        continue;
                    }
                    notifier.dispatch(longProcessResponse.id, longProcessResponse);
                    // The field is read into a local so the null check and the call use the same
                    // value, even if the field is replaced in the meantime.
                    LongProcessResponseCallback allRequestsListener = LongProcessRequestMonitor.this.allRequestsListener;
                    if (allRequestsListener != null){
                        allRequestsListener.onProgressUpdate(longProcessResponse);
                    }
                }
            }
        });
    }

    @WorkerThread
    public void onRealTimeEvent(@NonNull final String taskId, @NonNull final JSONObject task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.putOpt("task", task);
                    LongProcessResponse longProcessResponse = new LongProcessResponse(LongProcessResponse.TYPE_UNKNOWN, taskId, 1.0, LongProcessResponse.DONE, data);
                    notifier.dispatch(taskId, longProcessResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
