/*
 * Listener interface that receives the new accuracy level as a plain int code.
 */
package evlaria.controllers.monitored_objects;

/**
 * Told when the location accuracy moves to another AccuracyMonitor.ACCURACY_LEVEL_* level.
 */
public interface AccuracyChangedListener {
    void onAccuracyLevelChanged(int newAccuracyLevel);
}
