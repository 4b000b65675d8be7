/*
 * Listener interface that receives the new distance level as a plain int.
 */
package evlaria.controllers.monitored_objects;

/**
 * Told when the distance moved reaches another distance level.
 */
public interface DistanceChangedListener {
    void onDistanceLevelChanged(int newDistanceLevel);
}
