/*
 * Declares the storage operations the app calls on task data: saving, updating and removing tasks,
 * waypoints, inventory items, scans, notes, breaks, alerts, pricing and action state. Every method
 * returns void, so results come back through callbacks, as with the two load methods, rather than
 * through return values.
 */
package evlaria.content.infrastracture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.actions.ActionData;
import evlaria.content.actions.callback.LoadTasksAndBreaksCallback;
import evlaria.content.actions.callback.LoadTasksCallback;
import evlaria.models.Break;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.SharedLocation;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.Collection;

import org.json.JSONObject;

public interface AsyncDBAccessor {
    void stopAll();

    /**
     * The fully qualified evlaria.models.Task is a different type from the imported
     * evlaria.models.tasks.Task that the other methods use; the full name is needed because the
     * simple name already refers to the import.
     */
    void storeTaskList(@NonNull Collection<? extends evlaria.models.Task> taskList);

    void updateTask(@NonNull Task task);

    /**
     * Bulk form of removeTask, taking ids rather than task objects.
     */
    void removeTasks(@NonNull Collection<Long> removedTaskIds);

    void removeTask(long taskId);

    void loadTasks(@NonNull LoadTasksCallback callback);

    void loadTasksAndBreaks(@NonNull LoadTasksAndBreaksCallback callback);

    /**
     * type is passed through unchanged; its meaning is defined by the implementation.
     */
    void startTask(@NonNull Task task, int type);

    void checkInTask(@NonNull Task task, @NonNull Waypoint waypoint, int type);

    /**
     * Overloaded with completeTask(long) below: this form names the waypoint and a type, the other
     * only the task id.
     */
    void completeTask(@NonNull Task task, @NonNull Waypoint waypoint, int type);

    void massStartWaypoints(@NonNull Waypoint[] waypoints, long taskId);

    void massCheckInWaypoints(@NonNull Waypoint[] waypoints, long taskId);

    void updateWayPointStatus(@NonNull Task task, @NonNull Waypoint waypoint);

    void updateTaskExtras(long taskId, @NonNull JSONObject extras);

    void addTaskSharedLocation(@NonNull SharedLocation taskSharedLocation);

    void addInventory(@NonNull InventoryItem inventory);

    void updateInventory(@NonNull InventoryItem item);

    void removeInventory(long accountId, long taskId, long waypointId);

    void addScan(@NonNull Scan scan);

    void assignScanToInventory(
            long accountId, long taskId, long waypointId, @NonNull String scanCode, int nScans);

    void removeNote(long accountId, long taskId, long wayPointId);

    void storeNote(@NonNull NoteData note, long taskId, long wayPointId);

    void updateTaskStatus(long taskId, int status);

    /**
     * Unlike most parameters here, neither argument is annotated, and cocType is a boxed Integer,
     * so a caller can pass null.
     */
    void updateInventoryCOCType(InventoryItem item, Integer cocType);

    void addTaskAlert(long taskId, int status, long alertTimeMillis);

    void addTask(@NonNull Task task);

    /**
     * Each amount is nullable on its own, so a caller can pass only the values it has.
     */
    void updateTaskPricing(long taskId, @Nullable Double price, @Nullable Double tip, @Nullable Double total);

    /**
     * Cash and tip collected are whole long values, while the pricing amounts above are Doubles.
     */
    void updateCashCollected(long taskId, long cashCollected);

    void updateTipCollected(long taskId, long tipCollected);

    void updateWayPointPaid(long taskId, long waypointId);

    void markActionAsDone(@NonNull ActionData actionData);

    void markQuestionAsDone(@NonNull ActionData actionData);

    void updateWaypoint(@NonNull WayPointUpdatedDataFromApp waypointUpdatedDataFromApp);

    void cancelTask(long taskId);

    void updateInventoryItems(@NonNull Collection<InventoryItem> items);

    void completeTask(long taskId);

    void storeBreaks(@NonNull Collection<Break> breaks);

    void removeBreak(long breakId);

    void completeWayPoint(long taskId, long waypointId);
}
