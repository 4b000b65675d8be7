/*
 * Starts and stops two foreground services: a long-lived shift service and a short-lived sync
 * service. It publishes through syncServiceRunningState whether either one keeps the app in the
 * foreground. On Oreo and above, a sync request starts the sync service only when the shift
 * service is not running, and a delayed RunnableCloseService on handler stops it after a deadline.
 * One ResultReceiver records when the sync service reaches or leaves the foreground. The other
 * restarts the sync service for the rest of the 8-second window if the shift service is destroyed
 * soon after a sync request.
 */
package evlaria.services.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import evlaria.logging.BringgLog;
import evlaria.providers.ForegroundServiceStateProvider;
import evlaria.providers.NotificationProviderInternal;
import evlaria.services.ShiftService;
import evlaria.services.SyncNotifierService;

public class ForegroundServiceManager implements ServiceController {

    public final NotificationProviderInternal notificationProvider;
    public final Context context;
    public final ResultReceiver resultReceiver;
    public final ForegroundServiceStateProvider shiftStateProvider;
    public final MutableLiveData<Boolean> syncServiceRunningState = new MutableLiveData<>(false);
    public ShiftDestroyedResultReceiver shiftDestroyedResultReceiver;
    public NotificationServiceLifeCycleResultReceiver notificationServiceLifeCycleResultReceiver;
    /**
     * Set only when the sync service reports RESULT_CODE_STARTED, and cleared on destroy or by
     * stopSyncService; it decides whether stopSyncService acts.
     */
    public boolean notificationServiceStartedForeground;
    /**
     * Wall-clock time of the latest sync request on Oreo and above; ShiftDestroyedResultReceiver
     * measures the remaining window from it.
     */
    public long lastSyncRequestTimeMillis;
    /**
     * Bound to the looper of the thread that constructs this manager; it only ever holds the
     * pending sync-service stop, so clearing all its callbacks is how that stop is cancelled.
     */
    public Handler handler = new Handler();

    public ForegroundServiceManager(@NonNull Context context, @NonNull NotificationProviderInternal notificationProvider,
                                    ForegroundServiceStateProvider shiftStateProvider, @NonNull ResultReceiver resultReceiver) {
        this.context = context;
        this.notificationProvider = notificationProvider;
        this.resultReceiver = resultReceiver;
        this.shiftStateProvider = shiftStateProvider;

        shiftDestroyedResultReceiver = new ShiftDestroyedResultReceiver();
        notificationServiceLifeCycleResultReceiver = new NotificationServiceLifeCycleResultReceiver();
    }

    public boolean isSdkOreoAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public synchronized void startSyncServiceWithStopDelay(long delay) {
        Intent serviceIntent = new Intent(context, SyncNotifierService.class);
        serviceIntent.putExtra(ShiftService.EXTRA_PARAM_NOTIFICATION, notificationProvider.getSyncingNotification());
        serviceIntent.putExtra("result receiver", notificationServiceLifeCycleResultReceiver);
        context.startForegroundService(serviceIntent);
        BringgLog.info("ForegroundServiceManager", "startSyncServiceWithStopDelay() delay = " + delay);
        // Drops any earlier pending stop, so a repeated request extends the deadline instead of
        // stopping the service at the first request's deadline.
        handler.removeCallbacksAndMessages(null);
        // With the 8000 passed by startSyncServiceIfNeeded, the service is stopped 8 seconds later
        // unless stopSyncService cancels this first.
        handler.postDelayed(new RunnableCloseService(context, serviceIntent), delay);
    }

    /**
     * Only stops the service once it reported it reached the foreground; before that the pending
     * stop is kept, so it stops the service when the sync window runs out.
     */
    public synchronized void stopSyncService() {
        BringgLog.info("ForegroundServiceManager", "stopSyncService() notificationServiceStartedForeground = " + notificationServiceStartedForeground);
        if (notificationServiceStartedForeground) {
            handler.removeCallbacksAndMessages(null);
            // Reports running only if the shift service still keeps the app in the foreground.
            syncServiceRunningState.postValue(isShiftServiceActive());
            notificationServiceStartedForeground = false;
            context.stopService(new Intent(context, SyncNotifierService.class));
        }
    }

    @Override
    public boolean isShiftServiceActive() {
        return shiftStateProvider.isForegroundServiceRunning();
    }

    @NonNull
    public LiveData<Boolean> isSyncServiceRunning() {
        return syncServiceRunningState;
    }

    public void onShiftStateChanged(@Nullable Boolean isForegroundServiceOn) {
        // Null counts as off.
        if (isForegroundServiceOn != null && isForegroundServiceOn) {
            syncServiceRunningState.postValue(true);
        } else {
            syncServiceRunningState.postValue(false);
        }
    }

    @Override
    public synchronized void startShiftService() {
        Intent serviceIntent = new Intent(context, ShiftService.class);
        serviceIntent.putExtra("result_receiver_started", resultReceiver);
        serviceIntent.putExtra(ShiftService.EXTRA_PARAM_NOTIFICATION, notificationProvider.getShiftNotification());
        if (isSdkOreoAndAbove()) {
            BringgLog.info("ForegroundServiceManager", "startShiftService() isSdkOreoAndAbove = true");
            serviceIntent.putExtra("result_receiver_destroyed", shiftDestroyedResultReceiver);
            context.startForegroundService(serviceIntent);
        } else {
            BringgLog.info("ForegroundServiceManager", "startShiftService() isSdkOreoAndAbove = false");
            ContextCompat.startForegroundService(context, serviceIntent);
        }
        // The shift service takes over from the sync service; the stop happens only if the sync
        // service already reported foreground, otherwise its delayed stop stays pending.
        stopSyncService();
    }

    public synchronized void startSyncServiceIfNeeded() {
        if (!isSdkOreoAndAbove()) {
            // Below Oreo no sync service is started; the state is simply reported as running.
            syncServiceRunningState.postValue(true);
            return;
        }
        lastSyncRequestTimeMillis = System.currentTimeMillis();
        if (isShiftServiceActive()) {
            BringgLog.info("ForegroundServiceManager", "startSyncServiceIfNeeded() isShiftServiceActive = true");
            // The active shift service already keeps the process in the foreground, so no separate
            // sync service is started.
            syncServiceRunningState.postValue(true);
        } else {
            BringgLog.info("ForegroundServiceManager", "startSyncServiceIfNeeded() isShiftServiceActive = false");
            startSyncServiceWithStopDelay(8000); // if sync action not started in 8 sec, stop service
        }
    }

    @Override
    public synchronized void stopShiftService() {
        Intent serviceIntent = new Intent(context, ShiftService.class);
        context.stopService(serviceIntent);
    }

    public class ShiftDestroyedResultReceiver extends ResultReceiver {

        public ShiftDestroyedResultReceiver() {
            super(new Handler());
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {

            if (isSdkOreoAndAbove()) {
                BringgLog.info("ForegroundServiceManager", "onShiftServiceDestroyed()");
                // If the shift service is destroyed 3000 ms after a sync request, elapsed is 3000,
                // so the sync service starts with a 5000 ms stop delay and ends at the original
                // 8-second mark; at 8000 ms or later nothing starts.
                long elapsedTimeFromLastSyncRequest = System.currentTimeMillis() - lastSyncRequestTimeMillis;
                if (elapsedTimeFromLastSyncRequest < 8000) {
                    startSyncServiceWithStopDelay(8000 - elapsedTimeFromLastSyncRequest);
                }
            }
        }
    }

    public class NotificationServiceLifeCycleResultReceiver extends ResultReceiver {

        public NotificationServiceLifeCycleResultReceiver() {
            super(new Handler());
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {

            if (resultCode == SyncNotifierService.RESULT_CODE_STARTED) {
                syncServiceRunningState.postValue(true);
                // From now on stopSyncService may stop the service directly.
                notificationServiceStartedForeground = true;
            } else if (resultCode == SyncNotifierService.RESULT_CODE_DESTROYED) {
                // After the sync service ends, running stays true only if the shift service is
                // active.
                syncServiceRunningState.postValue(isShiftServiceActive());
                notificationServiceStartedForeground = false;
            }
        }
    }

    public static class RunnableCloseService implements Runnable {
        public final Context context;
        public final Intent intent;

        public RunnableCloseService(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            BringgLog.info("ForegroundServiceManager", "RunnableCloseService.run() stopServiceSync()");
            // Stops with the same intent that started the service; it does not touch
            // notificationServiceStartedForeground, which is left to the RESULT_CODE_DESTROYED
            // branch of NotificationServiceLifeCycleResultReceiver.
            context.stopService(intent);
        }

    }
}
