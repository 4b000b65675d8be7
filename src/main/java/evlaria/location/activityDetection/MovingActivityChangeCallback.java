/*
 * A single callback carrying the new activity type and the confidence of that detection.
 */
package evlaria.location.activityDetection;

/**
 * Told when the user's moving activity (walking, driving...) changes.
 */
public interface MovingActivityChangeCallback {
    void onMovingActivityChanged(int activity, int confidence);
}
