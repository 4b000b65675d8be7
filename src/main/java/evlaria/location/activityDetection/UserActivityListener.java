/*
 * Activity handling is split into a test and two handlers. isActivityChanged compares a detection
 * with the last reported type under the detection config and its utils. The handlers then pass the
 * event on to an ActivityChangedListener, and the change handler also receives key-value storage.
 */
package evlaria.location.activityDetection;

import androidx.annotation.NonNull;

import evlaria.models.configuration.ActivityDetectionConfig;
import evlaria.storage.kvs.KeyValueStorage;

/**
 * Decides whether a detected activity is a change from the last reported one and passes it on.
 */
public interface UserActivityListener {

    void handleActivityChange(int activityType, int confidence, @NonNull KeyValueStorage storage,
                              @NonNull ActivityChangedListener listener);

    void handleSameActivity(int activityType, int confidence, @NonNull ActivityChangedListener listener);

    boolean isActivityChanged(int activityType, int confidence, int lastReported,
                              @NonNull ActivityDetectionConfig detectionConfig,
                              @NonNull ActivityDetectionUtils detectionUtils);
}
