package evlaria.location.activityDetection;

/**
 * Handles user activity change events, in addition to moving activity changes.
 */
public interface ActivityChangedCallback extends MovingActivityChangeCallback{
    /**
     * The current user activity is not stable yet, e.g. it is not confident enough or the time elapsed since the
     * previous activity change is too short.
     * @param activity The current user activity, e.g. {@link com.google.android.gms.location.DetectedActivity#WALKING},
     *                 {@link com.google.android.gms.location.DetectedActivity#IN_VEHICLE}.
     */
    public void onNotStable(int activity);

    /**
     * A confident user activity was detected (e.g. user began to walk)
     * @param activity The current user activity
     * @param confidence The confidence level for the activity, at least the high confidence threshold
     */
    public void onConfidentActivityChange(int activity, int confidence);

    /**
     * Started a specific movement, e.g. user started walking or started driving
     */
    public void onMovementIncreased();

    /**
     * Ended a specific movement, e.g. user stopped driving or stopped walking
     */
    public void onMovementDecreased();

    /**
     * User is stationary (still for long enough)
     */
    public void onStationary();
}
