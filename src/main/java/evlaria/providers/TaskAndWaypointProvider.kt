/*
 * Combines task and waypoint lookups into one interface for callers needing both.
 */
package evlaria.providers

internal interface TaskAndWaypointProvider : TaskProvider, WaypointProvider
