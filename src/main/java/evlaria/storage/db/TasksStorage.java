/*
 * Declares storage operations for tasks and their related records, on top of the run storage it
 * extends. The records covered are waypoints, inventory items, scans, notes, shared locations,
 * answered questions and distance alerts. Many update methods report the outcome as a boolean
 * rather than throwing. Several identify a waypoint by the pair of task id and waypoint id rather
 * than by a waypoint id alone. Bulk variants taking a collection or an array sit beside the
 * single-item forms.
 */
package evlaria.storage.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.db.RunStorage;
import evlaria.models.DoneQuestion;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.SharedLocation;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

public interface TasksStorage extends RunStorage {
    /**
     * Each map entry pairs a task, as the key, with a JSON object, as the value, and the map
     * itself must not be null.
     */
    void addTasksWithTransaction(@NonNull Map<Task, JSONObject> tasks);

    boolean updateTaskStatus(long taskId, int taskStatus);

    /**
     * Any of the three pricing amounts may be passed as null, since each is a nullable boxed
     * Double.
     */
    boolean updateTaskPricing(long taskId, @Nullable Double taskPrice, @Nullable Double appDriverCommission, @Nullable Double chargedCustomer);

    @NonNull
    Collection<Task> getTasks();

    void updateTaskExtras(long taskId, @NonNull JSONObject extras);

    @NonNull
    Map<Long, Integer> getExistingTaskIds();

    void clearStorage();

    void updateWayPoint(WayPointUpdatedDataFromApp wayPointUpdatedData);

    boolean isDone(long taskId);

    void setWayPointDone(long taskId, long waypointId);

    void removeTasks(Collection<Long> taskIds);

    /**
     * An alert is keyed by task id plus distance, the same pair that taskHadAlert takes when it is
     * queried.
     */
    void addTaskAlert(long taskId, int distance, long lastLocationTimeMillis);

    boolean taskHadAlert(long taskId, int distance);

    void markQuestionAsDone(@NonNull DoneQuestion question);

    boolean startTask(long taskId, long waypointId, long id);

    boolean completeTaskById(long id);

    /**
     * Overload of completeTaskById that also takes an eta value.
     */
    boolean completeTaskById(long taskId, long eta);

    boolean removeTaskById(long taskId);

    boolean updateWayPointStatus(long taskId, long waypointId, int status, long orderId, boolean isAlternative);

    void addInventory(InventoryItem scan);

    void removeInventoryById(long id);

    void addScan(Scan scan);

    void updateInventory(InventoryItem scan);

    void updateInventoryCocType(InventoryItem scan, Integer cocType);

    void addSharedLocation(SharedLocation sharedLocation);

    void addNote(long id, NoteData noteData);

    void removeNote(long id);

    boolean checkInTask(long taskId, long waypointId, long orderId, long arrivaltime);

    boolean updateWayPointPaid(long taskId, long waypointId);

    void massCheckIn(Waypoint[] waypoints, long taskId);

    void massStart(Waypoint[] waypoints, long taskId);

    void assignScanToInventoryItem(long taskId, long orderId, long waypointId, @NonNull String barcode, int qty);

    void updateInventories(@NonNull Collection<InventoryItem> inventories);

    boolean updateWayPointCashCollected(long taskId, long waypointId);

    boolean updateWayPointTipCollected(long taskId, long waypointId);

    void addTask(@NonNull Task task, @Nullable JSONObject snapshot);

    void updateTask(Task task);

    void updateCurrentTask(long oldTaskId, long newTaskId);

    boolean cancelTask(long taskId);
}
