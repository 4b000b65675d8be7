/*
 * Wires the activity detection pipeline together and exposes its state. The constructor builds the
 * storage-backed utils, the requester that holds the recognition session, the callback
 * implementation, and the event handler, which seeds its activities from the utils. Detection
 * events arriving through onActivityChanged and onSameActivity are passed straight to the handler,
 * which in turn drives the callback. startActivityUpdate registers a PendingIntent for the
 * recognition intent service with the Play Services client. stopActivityUpdate removes that
 * intent, resets the cached activities in storage and clears the handler. The getters read either
 * from the handler, for the latest relevant detection, or from the callback, for the last moving
 * activity passed on.
 */
package evlaria.location.activityDetection;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.tasks.Task;

import evlaria.connection.NetworkResult;
import evlaria.content.ResultCallback;
import evlaria.contents.ActivityEventReporter;
import evlaria.location.GoogleApiTaskErrorListener;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.location.trafficDetection.TrafficDetector;
import evlaria.logging.BringgLog;
import evlaria.models.configuration.ActivityDetectionConfig;
import evlaria.models.configuration.Configuration;
import evlaria.models.enums.TransportType;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LastUserActivityProvider;
import evlaria.storage.kvs.KeyValueStorage;
import evlaria.util.Utils;

import activityrecognition.ActivityDetectionRequester;
import activityrecognition.ActivityRecognitionSession;

/**
 * Use this class for controlling {@link ActivityRecognition}
 * Actual processing of the {@link com.google.android.gms.location.DetectedActivity} is done in {@link ActivityChangedEventHandler}.
 *
 * <b><u><i>IMPORTANT:</i></u></b> Make sure to consult the {@link ActivityDetectionConfig} for the adjustable properties of this class.
 *
 * @see ActivityChangedEventHandler
 * @see ActivityChangedCallback
 * @see ActivityRecognitionIntentService
 */
public class ActivityController implements ActivityChangedListener, ActivityDetectionConfigProvider, LastUserActivityProvider {

    /**
     * Created once and also handed to the handler below. getCurrentActivity and
     * getCurrentActivityConfidence read from this instance.
     */
    @NonNull
    public final ActivityChangedCallbackImpl activityChangedCallback;
    public ActivityChangedEventHandler activityChangedEventHandler;
    public ActivityDetectionRequester requester;
    public ActivityDetectionUtils activityDetectionUtils;
    public final ActivityEventReporter activityEventReporter;
    public final ConfigProvider configProvider;

    public ActivityController(@NonNull Context context,
                              @NonNull ConfigProvider configProvider,
                              @NonNull KeyValueStorage storage,
                              @NonNull UserProvider userProvider,
                              @NonNull SmartAlertManager smartAlertManager,
                              @NonNull TrafficDetector trafficDetector,
                              @NonNull ActivityEventReporter activityEventReporter,
                              @NonNull BluetoothCarConnectionProvider bluetoothCarConnectionProvider) {
        this.activityEventReporter = activityEventReporter;
        this.configProvider = configProvider;
        // Must exist before the handler, because the handler's constructor reads the
        // default-driving flag and the last user, moving and reported activities from it.
        activityDetectionUtils = new ActivityDetectionUtils(storage);
        // The requester receives this controller, which implements
        // ActivityDetectionConfigProvider.
        requester = new ActivityDetectionRequester(context, storage, userProvider, this);
        activityChangedCallback = new ActivityChangedCallbackImpl(configProvider,
                bluetoothCarConnectionProvider,
                smartAlertManager,
                trafficDetector,
                storage,
                activityEventReporter);
        // The handler copies its thresholds and times at construction. Later configuration changes
        // reach it only through updateConfig.
        activityChangedEventHandler = new ActivityChangedEventHandler(activityChangedCallback, configProvider, activityDetectionUtils);

    }

    @Override
    @NonNull
    public ActivityDetectionConfig getActivityDetectionConfig() {
        // Read from the current configuration on every call rather than copied.
        return configProvider.getConfiguration().getActivityDetectionConfig();
    }

    public ActivityDetectionUtils getActivityDetectionUtils() {
        return activityDetectionUtils;
    }

    @Override
    public int getCurrentActivity() {
        // Comes from the callback: the last activity passed to onMovingActivityChanged, including
        // discarded ones, or Integer.MIN_VALUE before any. This can differ from
        // getCurrentUserActivity, which reads the handler's latest relevant detection.
        return activityChangedCallback.getCurrentActivity();
    }

    @Override
    public int getCurrentActivityConfidence() {
        return activityChangedCallback.getCurrentActivityConfidence();
    }

    public int getCurrentActivityConfidenceLevel() {
        // The handler's confidence for its latest relevant detection, not the callback's cached
        // moving-activity confidence.
        return activityChangedEventHandler.getCurrentConfidenceLevel();
    }

    /**
     * @return the type of the user's current activity
     */
    public int getCurrentUserActivity() {
        return activityChangedEventHandler.getCurrentUserActivity();
    }

    /**
     * Get current <i>last moving activity</i> from {@link ActivityChangedEventHandler}
     */
    public int getLastMovingActivity() {
        return activityChangedEventHandler.getLastMovingActivity();
    }

    public long getLastTimeActivityChanged() {
        return activityChangedEventHandler.getTimeOfLastActivityChange();
    }

    /**
     * Get last time activity changed to a moving one ({@link #getLastMovingActivity()} was set)
     */
    public long getLastTimeMovingActivityChanged() {
        return activityChangedEventHandler.getTimeOfLastMovingActivityChange();
    }

    /**
     * @return the type of the user's previous activity
     */
    public int getPreviousActivity() {
        return activityChangedEventHandler.getPreviousUserActivity();
    }

    /**
     * @return the confidence level of the user's previous-to-current (not current) activity, or zero if no such activity.
     */
    public int getPreviousActivityConfidenceLevel() {
        return activityChangedEventHandler.getPreviousConfidenceLevel();
    }

    /**
     * @return the last time the previous activity was set, and 0 if no such activity or time wasn't set.
     */
    public long getTimeOfPreviousActivityChange() {
        return activityChangedEventHandler.getTimeOfPreviousActivityChange();
    }

    @Override
    public boolean onActivityChanged(int activityType, int confidence) {
        // Returns false and changes nothing when the activity type is not relevant.
        return activityChangedEventHandler.onActivityChanged(activityType, confidence);
    }

    @Override
    public boolean onSameActivity(int activityType, int confidence) {
        // Likewise returns false for irrelevant types. Otherwise it may build stability and
        // trigger reports.
        return activityChangedEventHandler.onSameActivity(activityType, confidence);
    }

    @Override
    public void reportUserTransportType(@NonNull TransportType transportType, @NonNull ResultCallback<NetworkResult> callback) {
        activityEventReporter.reportUserTransportType(transportType, callback);
    }

    /**
     * Set the error listener of the activity recognition session. If null is given just clear the listener.
     */
    public void setGoogleApiTaskErrorListener(@Nullable GoogleApiTaskErrorListener googleApiTaskErrorListener) {
        // Writes directly into the requester's session, so it also affects the success and failure
        // handling there.
        requester.session.errorListener = googleApiTaskErrorListener;
    }

 /**
     * Register for activity recognition updates using
     * {@link com.google.android.gms.location.ActivityRecognitionClient#requestActivityUpdates(long, PendingIntent)}.
     * Results receives through an IntentService instance.
     */
    public void startActivityUpdate() {

        // Skipped while the activity type for the next waypoint may be chosen by the user
        if (configProvider.getConfiguration().getAllowChooseActivityTypeForNextWaypoint()) {
            return;
        }
        final ActivityRecognitionSession session = requester.session;
        try {
            // A fresh client is fetched on each call. The pending intent, however, is created only
            // once and reused, so stopActivityUpdate can later pass the same intent to
            // removeActivityUpdates.
            session.activityRecognitionClient = ActivityRecognition.getClient(session.context);
            if (session.pendingIntent == null) {
                Context context = session.context;
                // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing intent is
                // updated rather than duplicated. FLAG_MUTABLE lets the recognition service add
                // its results to the intent.
                session.pendingIntent = PendingIntent.getService(context, 0,
                        new Intent(context, ActivityRecognitionIntentService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            session.pendingIntent = session.pendingIntent;
            // The interval is read from the configuration at request time, so a changed interval
            // takes effect only on the next call.
            Task<Void> task = session.activityRecognitionClient.requestActivityUpdates(
                    session.configProvider.getActivityDetectionConfig().getDetectionIntervalMillis(),
                    session.pendingIntent);
            // These listeners only log. A failed or canceled request leaves the client and pending
            // intent set.
            task.addOnSuccessListener(result -> BringgLog.info("ActivityDetectionRequester",
                    "activity detection updates requested"));
            task.addOnCanceledListener(() -> BringgLog.warn("ActivityDetectionRequester",
                    "activity detection updates request canceled"));
            task.addOnFailureListener(failure -> BringgLog.error("ActivityDetectionRequester",
                    "activity detection updates request failed, user=" + session.userProvider.getUserId()
                    + ", error=" + Utils.stackTraceToString(failure)));
        } catch (Throwable throwable) {
            // Any throwable from getting the client, building the intent or making the request is
            // logged and reported as non-fatal instead of reaching the caller.
            throwable.printStackTrace();
            BringgLog.error("ActivityDetectionRequester",
                    "error requesting activity detection updates, user=" + session.userProvider.getUserId() + ", error="
                    + Utils.stackTraceToString(throwable));
            BringgLog.nonFatal(throwable);
        }
    }

    public void stopActivityUpdate() {
        // Skipped while the activity type for the next waypoint may be chosen by the user
        if (!configProvider.getConfiguration().getAllowChooseActivityTypeForNextWaypoint()) {
            ActivityDetectionRequester activityDetectionRequester = requester;
            ActivityRecognitionSession session = activityDetectionRequester.session;
            ActivityRecognitionClient client = session.activityRecognitionClient;
            // The client is null when startActivityUpdate has never run past getClient, for
            // example because the same configuration flag made it return early.
            if (client == null) {
                BringgLog.warn("ActivityDetectionRequester",
                        "stopUpdates() called before requesting updates, activityRecognitionClient = null");
            } else {
                PendingIntent pendingIntent = session.pendingIntent;
                if (pendingIntent == null) {
                    BringgLog.warn("ActivityDetectionRequester",
                            "stopUpdates() called before requesting updates, requestPendingIntent = null");
                } else {
                    try {
                        // Both the client and the intent stay set after removal, so a later start
                        // reuses the intent.
                        Task<Void> task = client.removeActivityUpdates(pendingIntent);
                        task.addOnSuccessListener(result -> BringgLog.info("ActivityDetectionRequester",
                                "activity detection updates removed"));
                        task.addOnFailureListener(failure -> BringgLog.error("ActivityDetectionRequester",
                                "removing activity detection updates failed, error="
                                + Utils.stackTraceToString(failure)));
                        task.addOnCanceledListener(() -> BringgLog.warn("ActivityDetectionRequester",
                                "removing activity detection updates canceled"));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        BringgLog.error("ActivityDetectionRequester",
                                "error removing activity detection updates, user=" + session.userProvider.getUserId()
                                + ", error=" + Utils.stackTraceToString(throwable));
                        BringgLog.nonFatal(throwable);
                    }
                }
            }
            // Reached whenever the flag is off, even if removal was skipped for a null client or
            // intent, or if it threw.
            ActivityDetectionUtils.resetCachedActivities(activityDetectionRequester.storage);
        }
        // Runs in every case, so the handler's in-memory state is cleared even when updates were
        // left registered.
        activityChangedEventHandler.clearState();
    }

    /**
     * Updates activity detection events come from user triggered event
     *
     * @param activityType the activity type the user switched to
     */
    public void updateActivityChangedFromUser(int activityType) {
        // The user's choice goes straight to the reporter, bypassing the handler and the callback.
        // Neither one's stored activity changes.
        activityEventReporter.reportActivityChange(activityType);
    }

    public void updateConfig(@NonNull Configuration configuration) {
        // Only the handler's copied values change. The handler's confidencePadding is final and
        // was computed from the thresholds at construction, so it keeps its old value.
        activityChangedEventHandler.updateConfig(configuration.getActivityDetectionConfig());
    }
}
