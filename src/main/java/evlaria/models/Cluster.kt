/*
 * A group of waypoints, flagged as a pickup or not.
 */
package evlaria.models

import evlaria.models.tasks.Waypoint

interface Cluster {

    public val isPickup: Boolean
    public val wayPoints: Array<Waypoint>
}
