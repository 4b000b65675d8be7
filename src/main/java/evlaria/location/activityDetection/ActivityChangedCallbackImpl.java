/*
 * Receives the stability-filtered events from ActivityChangedEventHandler and turns them into side
 * effects. Movement decreases, stationary events and unstable events raise the activity-type
 * enter-region trigger, while movement increases raise the exit-region trigger. Confident changes
 * go only to the traffic detector. Each moving-activity change is first stored as the last moving
 * activity and cached as the current activity and confidence. It is then checked against traffic
 * and car Bluetooth state, and only if it survives is it stored as last reported and sent to the
 * event reporter. The cached pair is what the LastUserActivityProvider getters return.
 */
package evlaria.location.activityDetection;

import evlaria.contents.ActivityEventReporter;
import evlaria.location.regiondetection.SmartAlert;
import evlaria.location.regiondetection.SmartAlertManager;
import evlaria.location.trafficDetection.TrafficDetector;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.providers.LastUserActivityProvider;
import evlaria.storage.kvs.KeyValueStorage;

public class ActivityChangedCallbackImpl implements ActivityChangedCallback, LastUserActivityProvider {

    private static final String LOG = ActivityChangedCallbackImpl.class.getSimpleName();

    /**
     * Stays Integer.MIN_VALUE until the first onMovingActivityChanged call. It then holds the last
     * moving activity passed in, including ones that were later discarded.
     */
    public int currentActivity = Integer.MIN_VALUE;
    public int currentActivityConfidence;

    public final ConfigProvider configProvider;
    public final ActivityEventReporter activityEventReporter;
    public final KeyValueStorage keyValueStorage;
    public final TrafficDetector trafficDetector;
    public final BluetoothCarConnectionProvider bluetoothCarConnectionProvider;
    public final SmartAlertManager smartAlertManager;

    public ActivityChangedCallbackImpl(final ConfigProvider configProvider,
                                final BluetoothCarConnectionProvider bluetoothCarConnectionProvider,
                                final SmartAlertManager smartAlertManager,
                                final TrafficDetector trafficDetector,
                                final KeyValueStorage keyValueStorage,
                                final ActivityEventReporter activityEventReporter) {
        this.configProvider = configProvider;
        this.activityEventReporter = activityEventReporter;
        this.keyValueStorage = keyValueStorage;
        this.trafficDetector = trafficDetector;
        this.bluetoothCarConnectionProvider = bluetoothCarConnectionProvider;
        this.smartAlertManager = smartAlertManager;
    }

    /**
     * Shared by onMovementDecreased, onNotStable and onStationary, so all three raise the same
     * trigger type.
     */
    public void triggerEnterRegion() {
        smartAlertManager.onTriggerForEnterRegion(SmartAlert.TRIGGER_TYPE_ACTIVITY);
    }

    @Override
    public int getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public int getCurrentActivityConfidence() {
        return currentActivityConfidence;
    }

    @Override
    public void onConfidentActivityChange(final int activity, final int confidence) {
        // Nothing is stored or reported here; the traffic detector alone learns of confident
        // changes.
        trafficDetector.onActivityChangeEvent(activity, confidence);
    }

    @Override
    public void onMovementDecreased() {
        triggerEnterRegion();
    }

    @Override
    public void onMovementIncreased() {
        smartAlertManager.onTriggerForExitRegion(SmartAlert.TRIGGER_TYPE_ACTIVITY);
    }


    @Override
    public void onMovingActivityChanged(int activity, int confidence) {
        // save last moving activity no matter if reported successfully
        ActivityDetectionUtils.storeLastMovingActivity(keyValueStorage, activity);
        // Cached before the discard checks, so the getters also reflect activities that end up
        // discarded.
        currentActivity = activity;
        currentActivityConfidence = confidence;

        boolean shouldDiscardActivity;
        // Traffic can discard only non-driving activities, and only when the config flag is on.
        // For example, walking while traffic is detected is dropped, but driving is never dropped
        // for traffic.
        final boolean shouldDiscardActivityFromTraffic =
                !ActivityDetectionUtils.isDriving(activity) &&
                        configProvider.getConfiguration().getActivityDetectionConfig().considerTrafficInActivityChangeReports &&
                        trafficDetector.isTrafficDetected();

        if (shouldDiscardActivityFromTraffic) {
            shouldDiscardActivity = true;
            BringgLog.info(LOG, "activity discarded: " + ActivityDetectionUtils.getNameFromType(activity)
                    + "; reason: traffic");

        } else {
            // The Bluetooth checks run only when traffic did not already discard the activity.
            // Hybrid mode must be on for either mismatch below to matter.
            final boolean isHybridMode = bluetoothCarConnectionProvider.getCarHandsFreeConnectionDataProvider().canRelyOnCarBTDetection();


            // Example: IN_VEHICLE at confidence 85 with no car Bluetooth connection is discarded
            // in hybrid mode, while the same activity at 90 or above passes.
            final boolean isDrivingIncorrectly = ActivityDetectionUtils.isDriving(activity) &&
                    !bluetoothCarConnectionProvider.getCarHandsFreeConnectionDataProvider().isConnectedToCarBT() &&
                    confidence < 90;

            // Mirror case of the driving check: walking while connected to car Bluetooth with
            // confidence below 90 is discarded.
            final boolean isWalkingIncorrectly = ActivityDetectionUtils.isWalking(activity) &&
                    bluetoothCarConnectionProvider.getCarHandsFreeConnectionDataProvider().isConnectedToCarBT() &&
                    confidence < 90;

            shouldDiscardActivity = isHybridMode && (isDrivingIncorrectly || isWalkingIncorrectly);


            if (shouldDiscardActivity) {
                BringgLog.info(LOG, "activity discarded: " + ActivityDetectionUtils.getNameFromType(activity)
                        + ", confidence: " + confidence
                        + "; reason: BT");
            }
        }
        // Only surviving activities become the stored last reported activity and reach the
        // reporter. The last moving activity was already stored above in either case.
        if (!shouldDiscardActivity) {
            BringgLog.info(LOG, ActivityDetectionUtils.getNameFromType(activity));
            ActivityDetectionUtils.storeLastReportedActivity(keyValueStorage, activity);

            activityEventReporter.reportActivityChange(activity);
        }
    }

    @Override
    public void onNotStable(int activity) {
        BringgLog.info(LOG, "activity: " + ActivityDetectionUtils.getNameFromType(activity));
        // Logged first, then the same enter-region trigger as a movement decrease.
        triggerEnterRegion();
    }

    @Override
    public void onStationary() {
        BringgLog.info(LOG, "ACTIVITY_STATIONARY");
        // Fired by the handler at most once per stationary period, because its currentlyStationary
        // flag gates repeats.
        triggerEnterRegion();
    }
}
