/*
 * The caller reports an activity as new or as repeated, and the boolean tells it whether the
 * report counted.
 */
package evlaria.location.activityDetection;

/**
 * Receives detected activities; each call answers whether the event was taken into account.
 */
public interface ActivityChangedListener {

    boolean onActivityChanged(int activityType, int confidence);

    boolean onSameActivity(int activityType, int confidence);
}
