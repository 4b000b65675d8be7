package evlaria.models.tasks;

import java.util.function.Predicate;

/**
 * Matches clustered waypoints whose task has the given id; any other object passed in throws
 * ClassCastException.
 */
public final class TaskIdPredicate implements Predicate {
    public final long taskId;

    public TaskIdPredicate(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public final boolean test(Object obj) {
        return ((ClusteredWaypoint) obj).getTask().getId() == taskId;
    }
}
