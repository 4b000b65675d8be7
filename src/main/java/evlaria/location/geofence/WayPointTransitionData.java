package evlaria.location.geofence;

import androidx.annotation.NonNull;

import evlaria.location.regiondetection.SmartAlertData;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

/**
 * Represent data fetched from a task waypoint geofence transition.
 * Contain main location data, and addition metadata for task waypoint transition which is returned to evlaria user.
 */

public class WayPointTransitionData extends TransitionData {

    /**
     * Waypoint and task that is related to the transition.
     */
    @NonNull
    public final Task task;
    @NonNull
    public final Waypoint waypoint;

    public WayPointTransitionData(@NonNull TaskGeofence geofence, @NonNull Task task, @NonNull Waypoint waypoint,
                                  @NonNull SmartAlertData smartAlertData) {
        super(geofence, smartAlertData);
        this.task = task;
        this.waypoint = waypoint;
    }

    @NonNull
    @Override
    public String getEventName() {
        // All waypoint transitions report under this single event name.
        return "Hands Free";
    }

    @Override
    public boolean isHomeTransition() {
        return false;
    }

    /**
     * @return  {@link Boolean#TRUE} if waypoint has auto checkin, {@link Boolean#FALSE} otherwise
     */
    public Boolean getAutoCheckIn() {
        return waypoint.isAutoCheckIn();
    }


    /**
     * @return  {@link Boolean#TRUE} if waypoint has auto checkout, {@link Boolean#FALSE} otherwise
     */
    public Boolean getAutoCheckout() {
        return waypoint.isAutoCheckout();
    }





    /**
     * @return the details of the task that this waypoint belongs to.
     */
    @NonNull
    public Task getTask() {
        return task;
    }


    /**
     * @return task ID of the related task this transition is referring to.
     */
    public long getTaskId() {
        return task.getId();
    }

    /**
     * @return Transitioned task id from geofence
     */
    public long getTransitionTaskId() {
        // The cast holds because the constructor only accepts a TaskGeofence.
        return ((TaskGeofence)geofence).getTaskId();
    }

    /**
     * @return way point ID that the geofence is tracking transitions for.
     */
    public long getTransitionWayPointId() {
        return ((TaskGeofence)geofence).getWayPointId();
    }

    /**
     * @return waypoint ID of the related waypoint this transition is referring to.
     */
    public long getWaypointId() {
        return waypoint.getId();
    }

    /**
     * @return the task id of the related waypoint that this transition is referring to.
     */
    public long getWaypointTaskId() {
        return waypoint.getTaskId();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WayPointTransitionData that = (WayPointTransitionData) o;

        // All four fields must match; hashCode combines the same fields so equal objects hash
        // alike.
        if (!geofence.equals(that.geofence)) return false;
        if (!task.equals(that.task)) return false;
        if (!waypoint.equals(that.waypoint)) return false;
        return smartAlertData.equals(that.smartAlertData);
    }

    @Override
    public int hashCode() {
        int result = geofence.hashCode();
        result = 31 * result + task.hashCode();
        result = 31 * result + waypoint.hashCode();
        result = 31 * result + smartAlertData.hashCode();
        return result;
    }

    @Override
    @NonNull
    public String toString() {
        return "WayPointTransitionData{" +
                "taskId=" + getTaskId() +
                ", waypointId=" + getWaypointId() +
                ", taskStatus=" + task.getStatus() +
                ", waypointStatus=" + waypoint.getStatus() +
                ", autoCheckIn=" + waypoint.isAutoCheckIn() +
                ", autoCheckOut=" + waypoint.isAutoCheckout() +
                ", geofence=" + geofence +
                '}';
    }
}
