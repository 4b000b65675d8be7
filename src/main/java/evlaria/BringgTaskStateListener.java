/*
 * Callbacks for task lifecycle changes. Task-bearing events pass a non-null task or waypoint,
 * while removal and clearing events pass only ids.
 */
package evlaria;

import androidx.annotation.NonNull;

import evlaria.models.Task;
import evlaria.models.Waypoint;

public interface BringgTaskStateListener {
    void onTaskStarted(@NonNull Task task);

    void onActiveTaskCleared(long activeTaskId);

    void onCurrentTaskResume(@NonNull Task task);

    void onTaskRemoved(long taskId);

    void onTaskListSet();

    void onWayPointCheckIn(@NonNull Waypoint waypoint);

    void onTaskCheckOutAndNotDone(@NonNull Task task, long waypointId, long taskId);
}
