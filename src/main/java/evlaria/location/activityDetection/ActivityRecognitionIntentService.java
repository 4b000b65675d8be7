/*
 * An IntentService receives activity recognition results and decides whether the user's activity
 * has changed, compared with the last accepted activity. It then calls an ActivityChangedListener
 * with either onActivityChanged or onSameActivity. Its collaborators come from a static
 * ActivityRecognitionListener that must be set before results arrive. Each result passes through a
 * relevance filter, a first-detection shortcut and the isActivityChanged threshold rules, plus a
 * special case that may keep the previous activity when the new one is UNKNOWN. Only an accepted
 * change writes the new type to storage, so later results are compared against it.
 */
package evlaria.location.activityDetection;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import evlaria.logging.BringgLog;
import evlaria.models.configuration.ActivityDetectionConfig;
import evlaria.storage.kvs.KeyValueStorage;

public class ActivityRecognitionIntentService extends IntentService implements UserActivityListener {
    /**
     * Minimum confidence the previous activity must still have in the current result for an
     * UNKNOWN detection to keep that activity instead of replacing it.
     */
    public static final int UNKNOWN_CONFIDENCE_THRESHOLD = 30;
    /**
     * Static, so every service instance the system creates sees the same collaborators. It stays
     * null until setActivityRecognitionListener is called, and results arriving before then are
     * logged and dropped.
     */
    public static ActivityRecognitionListener listener;

    public ActivityRecognitionIntentService() {
        super("ActivityRecognitionIntentService");
    }

    public static void setActivityRecognitionListener(@NonNull ActivityRecognitionListener listener) {
        ActivityRecognitionIntentService.listener = listener;
    }

    @Override
    public void handleActivityChange(int activityType,
                                     int confidence,
                                     @NonNull KeyValueStorage storage,
                                     @NonNull ActivityChangedListener listener) {
        BringgLog.info("ActivityRecognition", "activity changed to " + ActivityDetectionUtils.format(activityType, confidence));
        // Saving the type makes it the baseline for later comparisons and ends the first-detection
        // state. It is written before the listener is notified.
        storage.save(ActivityDetectionUtils.KEY_PREVIOUS_ACTIVITY_TYPE, activityType);
        listener.onActivityChanged(activityType, confidence);
    }

    @Override
    public void handleSameActivity(int activityType,
                                   int confidence,
                                   @NonNull ActivityChangedListener listener) {
        listener.onSameActivity(activityType, confidence);
    }

    /**
     * The same type as last time is never a change. When both types are moving, the movement rules
     * apply; otherwise (for example STILL after WALKING) the sufficient threshold decides. Trace:
     * last WALKING, new IN_VEHICLE at 70 goes to verifyMovementTypeChanged and is compared with
     * the driving threshold.
     */
    @Override
    public boolean isActivityChanged(final int activityType,
                                     final int confidence,
                                     final int lastReported,
                                     @NonNull ActivityDetectionConfig detectionConfig,
                                     @NonNull ActivityDetectionUtils detectionUtils) {
        if (lastReported == activityType) {
            return false;
        } else if (isMoving(activityType) && isMoving(lastReported)) {
            return verifyMovementTypeChanged(lastReported, activityType, confidence, detectionConfig, detectionUtils);
        } else {
            return confidence >= detectionConfig.sufficientConfidenceThreshold;
        }
    }

    public boolean isMoving(int movementType) {
        return ActivityDetectionUtils.isMoving(movementType);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Only the most probable activity is judged. From the rest of the result, only the
        // previous activity's confidence is ever read.
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
            DetectedActivity activity = result.getMostProbableActivity();
            int activityConfidence = activity.getConfidence();
            int activityType = activity.getType();
            // TILTING and unlisted types are ignored entirely, with no listener call.
            if (!ActivityDetectionUtils.isRelevant(activityType)) {
                return;
            }
            if (listener == null) {
                BringgLog.error("ActivityRecognition", "no activityRecognitionListenerWeakReference");
                return;
            }
            ActivityDetectionUtils activityDetectionUtils = listener.getActivityDetectionUtils();
            KeyValueStorage keyValueStorage = listener.getKeyValueStorage();
            ActivityChangedListener activityChangedListener = listener.getActivityChangedListener();
            // The very first relevant detection is accepted at any confidence.
            if (activityDetectionUtils.isFirstDetectedActivity()) {
                handleActivityChange(activityType, activityConfidence, keyValueStorage, activityChangedListener);
            } else {
                // UNKNOWN is the fallback if the key holds nothing, although the key exists once
                // isFirstDetectedActivity is false on the same store.
                int lastUserActivity = activityDetectionUtils.getLastUserActivity(DetectedActivity.UNKNOWN);
                if (isActivityChanged(activityType,
                        activityConfidence,
                        lastUserActivity,
                        listener.getConfigurationProvider().getConfiguration().getActivityDetectionConfig(),
                        activityDetectionUtils)) {
                    // An UNKNOWN detection that passed the threshold still yields to the previous
                    // activity if that activity keeps enough confidence in this result. Example:
                    // last WALKING, new UNKNOWN, with WALKING at 40 in the result; 40 ≥ 30, so
                    // walking is reported as unchanged with confidence 40.
                    if (DetectedActivity.UNKNOWN == activityType) {
                        // get confidence for last activity:
                        int lastActivityConfidence = result.getActivityConfidence(lastUserActivity);
                        if (lastActivityConfidence >= UNKNOWN_CONFIDENCE_THRESHOLD) {
                            // if high enough sustain it:
                            int sustainedConfidence = lastActivityConfidence;
                            int sustainedActivity = lastUserActivity;
                            BringgLog.info("ActivityRecognition", ActivityDetectionUtils.format(activityType, activityConfidence) + "; " + ActivityDetectionUtils.format(sustainedActivity, sustainedConfidence));
                            handleSameActivity(sustainedActivity, sustainedConfidence, activityChangedListener);
                        } else {
                            // if unknown new activity, change anyway:
                            ActivityDetectionUtils.format(lastUserActivity, lastActivityConfidence);
                            BringgLog.info("ActivityRecognition", ActivityDetectionUtils.format(activityType, activityConfidence) + "; " + ActivityDetectionUtils.format(lastUserActivity, lastActivityConfidence));
                            handleActivityChange(activityType, activityConfidence, keyValueStorage, activityChangedListener);
                        }
                    } else {
                        // if new activity, change anyway:
                        handleActivityChange(activityType, activityConfidence, keyValueStorage, activityChangedListener);
                    }
                } else {
                    // No change: report the previous activity with its confidence from this
                    // result, not the confidence of the detected type.
                    handleSameActivity(lastUserActivity, result.getActivityConfidence(lastUserActivity), activityChangedListener);
                }
            }
        } else {
            BringgLog.debug("ActivityRecognition", "no data in intent");
        }
    }

    /**
     * Both types are moving when this is called. IN_VEHICLE uses the driving threshold. A walking
     * target needs only the sufficient threshold when leaving an unlikely activity, is never a
     * change from the other walking type, and otherwise needs the high threshold. Any other target
     * needs the decisive threshold when unlikely (e.g. RUNNING after IN_VEHICLE) and the high
     * threshold otherwise. ON_BICYCLE counts as unlikely only while the default activity is
     * driving.
     */
    public boolean verifyMovementTypeChanged(final int lastReported,
                                             final int activityType,
                                             final int confidence,
                                             @NonNull ActivityDetectionConfig detectionConfig,
                                             @NonNull ActivityDetectionUtils detectionUtils) {
        if (activityType == DetectedActivity.IN_VEHICLE) {
            return confidence >= detectionConfig.drivingConfidenceThreshold;
        }
        if (ActivityDetectionUtils.isWalking(activityType)) {
            if (detectionUtils.isUnlikely(lastReported)) {
                return confidence >= detectionConfig.sufficientConfidenceThreshold;
            } else if (ActivityDetectionUtils.isWalking(lastReported)) {
                return false;
            }
            return confidence >= detectionConfig.highConfidenceThreshold;
        } else if (detectionUtils.isUnlikely(activityType)) {
            return confidence >= detectionConfig.decisiveConfidenceThreshold;
        } else {
            return confidence >= detectionConfig.highConfidenceThreshold;
        }
    }
}
