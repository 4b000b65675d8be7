/*
 * Contract exposing whether the user is on shift and a way to start a task.
 */
package evlaria.location.updates;

import evlaria.models.tasks.Task;

import org.jetbrains.annotations.NotNull;

public interface StateProvider {
    boolean isOnShift();
    void startTask(@NotNull Task task);
}
