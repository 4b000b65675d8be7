/*
 * Static helpers classify activity types from Google Play Services activity recognition, name them
 * for logs and map them to the server's numbering. An instance wraps a KeyValueStorage and reads
 * cached activities back from it. The writers are static and take the storage, or a
 * SharedPreferences editor, as an argument. The readers go through the instance's storage field,
 * so both must point at the same store for a written value to be read back. The recognition
 * service reads the last user activity here to decide whether a new detection counts as a change.
 */
package evlaria.location.activityDetection;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.location.DetectedActivity;

import evlaria.storage.kvs.KeyValueStorage;

public class ActivityDetectionUtils {

    // PreferenceKeys
    public static final int ACTIVITY_NOT_SET = Integer.MIN_VALUE;
    /**
     * Storage keys for the last accepted activity, the last moving activity and the last reported
     * activity; resetCachedActivities removes all three.
     */
    public static final String KEY_PREVIOUS_ACTIVITY_TYPE = "previous_activity_type";
    public static final String KEY_PREVIOUS_MOVING_TYPE = "previous_moving_type";
    public static final String KEY_PREVIOUS_REPORTED_TYPE = "previous_reported_type";
    /**
     * Preference deciding whether driving is the default activity. When absent it reads as true,
     * which makes ON_BICYCLE count as unlikely in isUnlikely.
     */
    public static final String PREF_KEY_DEFAULT_ACTIVITY = "pref_key_default_activity";
    public static final boolean DEFAULT_ACTIVITY_IS_DRIVING = true;

    /**
     * Activity codes in the server's numbering, produced by getServerMappedActivityType. The
     * default is the driving code, so any type without its own mapping is sent as driving.
     */
    public static final short SERVER_ACTIVITY_UNKNOWN = 0;
    public static final short SERVER_ACTIVITY_STATIONARY = 1;
    public static final short SERVER_ACTIVITY_WALKING = 2;
    public static final short SERVER_ACTIVITY_RUNNING = 3;
    public static final short SERVER_ACTIVITY_BICYCLE = 4;
    public static final short SERVER_ACTIVITY_DRIVING = 5;
    public static final short SERVER_ACTIVITY_DEFAULT = SERVER_ACTIVITY_DRIVING;
    public static final short SERVER_ACTIVITY_PUBLIC_TRANSPORT = 6;


    public KeyValueStorage storage;

    public ActivityDetectionUtils(KeyValueStorage storage) {
        this.storage = storage;
    }

    public static String format(int activityType, int confidence) {
        return getNameFromType(activityType) + "[" + confidence + "]";
    }

    public static boolean isByFoot(int activityType) {
        // Walking, on foot and running all count as travel by foot.
        return isWalking(activityType) || activityType == DetectedActivity.RUNNING;
    }

    /**
     * Clears the three cached activity keys. Once the previous activity key is gone,
     * isFirstDetectedActivity on the same store returns true again.
     */
    public static void resetCachedActivities(@NonNull KeyValueStorage storage) {
        storage.remove(KEY_PREVIOUS_ACTIVITY_TYPE);
        storage.remove(KEY_PREVIOUS_MOVING_TYPE);
        storage.remove(KEY_PREVIOUS_REPORTED_TYPE);
    }

    /**
     * Writes through a SharedPreferences editor and applies asynchronously, unlike the other
     * writers, which go through KeyValueStorage. The key is the one getLastUserActivity and
     * isFirstDetectedActivity read.
     */
    public static void storeLastActivity(SharedPreferences.Editor editor, int activity) {
        editor.putInt(KEY_PREVIOUS_ACTIVITY_TYPE, activity).apply();
    }

    public static void storeLastMovingActivity(@NonNull KeyValueStorage storage, int activity) {
        storage.save(KEY_PREVIOUS_MOVING_TYPE, activity);
    }

    public static void storeLastReportedActivity(@NonNull KeyValueStorage storage, int activity) {
        storage.save(KEY_PREVIOUS_REPORTED_TYPE, activity);
    }

    /**
     * Each getter returns the caller's default when its key was never stored. For example,
     * getLastUserActivity(DetectedActivity.UNKNOWN) on a fresh store yields UNKNOWN.
     */
    public int getLastMovingActivity(int defaultActivity) {
        return storage.getInt(KEY_PREVIOUS_MOVING_TYPE, defaultActivity);
    }

    public int getLastReportedActivity(int defaultActivity) {
        return storage.getInt(KEY_PREVIOUS_REPORTED_TYPE, defaultActivity);
    }

    public int getLastUserActivity(int defaultActivity) {
        return storage.getInt(KEY_PREVIOUS_ACTIVITY_TYPE, defaultActivity);
    }

    public boolean isDefaultActivityDriving() {
        return storage.getBoolean(PREF_KEY_DEFAULT_ACTIVITY, DEFAULT_ACTIVITY_IS_DRIVING);
    }

    /**
     * True until the previous activity key exists, whatever value it holds.
     */
    public boolean isFirstDetectedActivity() {
        return !storage.contains(KEY_PREVIOUS_ACTIVITY_TYPE);
    }

    /**
     * Decides whether the specified actvity type is unlikely or not, in which case we need a higher threshold to accept it.
     * Running & On-Bicycle are considered unlikely
     *
     * @param activityType to be evaluated
     * @return if is unlikely
     * @see DetectedActivity
     */
    public boolean isUnlikely(int activityType) {
        // Bicycle counts as unlikely only while the default activity is driving; with that
        // preference false, only RUNNING qualifies.
        return activityType == DetectedActivity.RUNNING || (activityType == DetectedActivity.ON_BICYCLE && isDefaultActivityDriving());
    }

    @NonNull
    public static String getNameFromType(int activityType) {
        // Types not listed fall to unknown, the same text as DetectedActivity.UNKNOWN, so the two
        // can't be told apart in logs.
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                return "in_vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on_bicycle";
            case DetectedActivity.ON_FOOT:
                return "on_foot";
            case DetectedActivity.RUNNING:
                return "running";
            case DetectedActivity.WALKING:
                return "walking";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            case DetectedActivity.UNKNOWN:
                return "unknown";
            case ACTIVITY_NOT_SET:
                return "not_set";
            default:
                return "unknown";
        }
    }

    public static int getServerMappedActivityType(int activityType) {
        // IN_VEHICLE, STILL, UNKNOWN, TILTING and any unlisted value all return the driving code
        // through SERVER_ACTIVITY_DEFAULT. Walking and on foot share the walking code.
        switch (activityType) {
            case DetectedActivity.RUNNING:
                return SERVER_ACTIVITY_RUNNING;
            case DetectedActivity.ON_BICYCLE:
                return SERVER_ACTIVITY_BICYCLE;
            case DetectedActivity.WALKING:
            case DetectedActivity.ON_FOOT:
                return SERVER_ACTIVITY_WALKING;
            case DetectedActivity.STILL:
            case DetectedActivity.UNKNOWN:
            case DetectedActivity.TILTING:
            case DetectedActivity.IN_VEHICLE:
            default:
                return SERVER_ACTIVITY_DEFAULT;
        }
    }

    public static boolean isDriving(int activityType) {
        // Bicycle counts as driving here, so a bicycle detection passes this check.
        return activityType == DetectedActivity.IN_VEHICLE || activityType == DetectedActivity.ON_BICYCLE;
    }

    public static boolean isMoving(int activityType) {
        // Defined by exclusion: any value other than the three idle types counts as moving,
        // including ACTIVITY_NOT_SET or an unknown number.
        return activityType != DetectedActivity.STILL && activityType != DetectedActivity.UNKNOWN && activityType != DetectedActivity.TILTING;
    }

    public static boolean isRelevant(int activityType) {
        // Only TILTING and values outside these seven are irrelevant. The service drops such
        // detections before touching any state.
        return activityType == DetectedActivity.IN_VEHICLE
                || activityType == DetectedActivity.STILL
                || activityType == DetectedActivity.ON_FOOT
                || activityType == DetectedActivity.RUNNING
                || activityType == DetectedActivity.ON_BICYCLE
                || activityType == DetectedActivity.WALKING
                || activityType == DetectedActivity.UNKNOWN;
    }

    public static boolean isWalking(int activityType) {
        // Walking and on foot form one group, so verifyMovementTypeChanged never treats a switch
        // between them as a change.
        return activityType == DetectedActivity.WALKING || activityType == DetectedActivity.ON_FOOT;
    }
}
