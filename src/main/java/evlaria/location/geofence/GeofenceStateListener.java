/*
 * Declares callbacks for a waypoint enter, a waypoint exit and an available transition alert, each
 * receiving the transition data.
 */
package evlaria.location.geofence;

import androidx.annotation.NonNull;

public interface GeofenceStateListener {
    void onEnterTransition(@NonNull WayPointTransitionData transitionData);

    void onExitTransition(@NonNull WayPointTransitionData transitionData);

    void onTransitionAlertAvailable(@NonNull WayPointTransitionData transitionData);
}
