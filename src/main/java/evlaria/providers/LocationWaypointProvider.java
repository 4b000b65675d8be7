/*
 * Gives the active waypoint id and the closest waypoint id for a possibly null location.
 */
package evlaria.providers;

import android.location.Location;

import androidx.annotation.Nullable;

public interface LocationWaypointProvider {
    long getActiveWaypointId();

    long getClosestWaypointId(@Nullable Location location);
}
