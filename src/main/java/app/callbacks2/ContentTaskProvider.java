/*
 * Implements TaskProvider on top of ContentManager, with most queries passed straight through.
 * Accepted tasks and the checked-in flag are computed here from the copy that copyTasksFromMemory
 * returns, and waypoint lookup goes through getTaskById. Started task ids are handed out as a
 * clone of the manager's LongSparseArray, so changes a caller makes to that array do not reach the
 * manager's own array.
 */
package app.callbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.galvoria.client.content.ContentManager;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.providers.TaskProvider;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ContentTaskProvider implements TaskProvider{

    public final ContentManager contentManager;

    public ContentTaskProvider(@NonNull ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Override
    public boolean containsTask(long taskId) {
        // Asks the content manager for the id collection on every call and tests membership there;
        // nothing is cached.
        return getTaskIds().contains(taskId);
    }

    @NonNull
    @Override
    public List<Task> getAcceptedTasks() {
        // Keeps only tasks that are both assigned and accepted, so an assigned task not yet
        // accepted is dropped. The content manager then sorts the list in place with the flags
        // given, and an empty task list yields an empty list.
        Collection<Task> taskList = getTaskList();
        List<Task> result = new LinkedList<>();
        for (Task task : taskList) {
            if (task.isAssigned() && task.isAccepted()) {
                result.add(task);
            }
        }
        contentManager.sortTasks(result, true, false,true);
        return result;
    }

    @Override
    public int getCurrentStatus() {
        return contentManager.getCurrentStatus();
    }

    @Nullable
    @Override
    public Task getHighestPriorityTask() {
        return contentManager.getHighestPriorityTask();
    }

    @NonNull
    @Override
    public LongSparseArray<Long> getStartedTasksIds() {
        // Returning the clone keeps callers from adding or removing entries in the manager's own
        // started-id array.
        return contentManager.getStartedTasksIds().clone();
    }

    @Nullable
    @Override
    public Task getTaskById(long taskId) {
        return contentManager.getTaskById(taskId);
    }

    @Override
    public int getTaskCount() {
        return contentManager.getTaskCount();
    }

    @NonNull
    @Override
    public Collection<Long> getTaskIds() {
        return contentManager.getTaskIds();
    }

    @NonNull
    @Override
    public Collection<Task> getTaskList() {
        return contentManager.copyTasksFromMemory();
    }

    @NonNull
    @Override
    public List<? extends Task> getTasksByStatus(int... statuses) {
        return contentManager.getTasksByStatus(statuses);
    }

    @NonNull
    @Override
    public List<Task> getUnStartedTasksWithoutPickups() {
        return contentManager.getUnStartedTasksWithoutPickups();
    }

    @Nullable
    @Override
    public Waypoint getWayPoint(long taskId, long wayPointId) {
        Task task = contentManager.getTaskById(taskId);
        // An unknown task id gives null without calling getWayPointById.
        return task == null ? null : task.getWayPointById(wayPointId);
    }

    @Override
    public boolean hasStartedTasks() {
        return contentManager.hasStartedTasks();
    }

    @Override
    public boolean isCheckedIn() {
        // Returns true at the first checked-in task in the copy; an empty list, or one with no
        // checked-in task, gives false.
        Collection<Task> tasks = getTaskList();
        for (Task task : tasks) {
            if (task.isCheckedIn()) {
                return true;
            }
        }
        return false;
    }
}
