/*
 * Declares reports of a task's start, and of check-in and check-out at a waypoint.
 */
package evlaria.connection.http.api;

public interface SilentReportTaskApi {

    void reportSilentStart(long taskId);
    void reportSilentCheckIn(long taskId, long waypointId);
    void reportSilentCheckOut(long taskId, long waypointId);
}
