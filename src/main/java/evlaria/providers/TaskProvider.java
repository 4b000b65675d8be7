/*
 * Read-only queries over the current tasks, adding to lookup by id. They cover counts, id
 * collections, started tasks, check-in and status state, waypoint lookup, priority and filtered
 * task lists.
 */
package evlaria.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TaskProvider extends TaskByIdProvider {
    int getTaskCount();

    @NotNull
    Collection<Task> getTaskList();

    /**
     * Null when the task or its waypoint is not known.
     */
    @Nullable
    Waypoint getWayPoint(final long taskId,
                         final long waypointId);

    @NonNull
    LongSparseArray<Long> getStartedTasksIds();

    boolean isCheckedIn();

    boolean hasStartedTasks();

    @NonNull
    Collection<Long> getTaskIds();

    int getCurrentStatus();

    @NonNull
    List<Task> getAcceptedTasks();

    @Nullable
    Task getHighestPriorityTask();

    @NonNull
    List<Task> getUnStartedTasksWithoutPickups();

    /**
     * Takes any number of status ints and returns a non-null list.
     */
    @NonNull
    List<? extends Task> getTasksByStatus(int ...statuses);
}
