/*
 * Queues task, waypoint, inventory, note, break and alert changes as handler messages and applies
 * them to an SdkDbStorage on the looper given at construction. Each public method wraps its
 * arguments in a request object, or passes an id, task or callback directly, under an integer
 * code. handleMessage casts msg.obj back according to that code and calls the matching storage
 * method, so a sender and its case must agree on both the code and the payload type. Messages are
 * handled one at a time, in send order, on that looper. Load and check requests return their
 * results through callbacks that run on the looper thread.
 */
package evlaria.content.actions;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;

import evlaria.account.LoginStateProvider;
import evlaria.actions.ActionData;
import evlaria.content.TaskSerializer;
import evlaria.content.actions.callback.LoadBreaksCallback;
import evlaria.content.actions.callback.LoadTasksAndBreaksCallback;
import evlaria.content.actions.callback.LoadTasksCallback;
import evlaria.content.infrastracture.AsyncDBAccessor;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.models.Break;
import evlaria.models.DoneQuestion;
import evlaria.models.InventoryItem;
import evlaria.models.NoteData;
import evlaria.models.Scan;
import evlaria.models.SharedLocation;
import evlaria.models.TasksAndBreaks;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;
import evlaria.storage.content.SdkDbStorage;
import evlaria.util.WeakReferenceHandlerWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getOuterInstance can return null, so handleMessage fetches the storage again for every message
 * instead of keeping its own reference.
 */
public class TaskStorageHandler extends WeakReferenceHandlerWrapper<SdkDbStorage> implements AsyncDBAccessor {

    /**
     * Log tag for the errors written when a message is dropped in handleMessage.
     */
    public static final String TAG = "TaskStorageHandler";
    /**
     * Turns a task id into Gson JSON; only toJson uses it, before a task is written.
     */
    @NonNull
    public final TaskSerializer taskSerializer;
    /**
     * Consulted when each message is handled, not when it is sent, so work queued before a logout
     * is discarded.
     */
    @NonNull
    public final LoginStateProvider loginStateProvider;

    /**
     * The looper chosen here decides the thread that runs every storage call and every load
     * callback; the storage itself is handed to the wrapper base class.
     */
    public TaskStorageHandler(@NonNull final SdkDbStorage outerInstance, @NonNull final TaskSerializer taskSerializer,
                              @NonNull final LoginStateProvider loginStateProvider, @NonNull final Looper looper) {

        super(outerInstance, looper);

        this.taskSerializer = taskSerializer;
        this.loginStateProvider = loginStateProvider;

    }

    /**
     * Serializes by task id rather than from the task object, so the result is whatever the
     * serializer produces for that id. The Gson element is written out as text and parsed again as
     * an org.json object. A null element yields null, and JSON that is not an object, such as an
     * array, makes the constructor throw JSONException, which is printed and also yields null.
     */
    @Nullable
    public final JSONObject toJson(@NonNull final Task task) {
        JsonElement json = taskSerializer.serializeToJson(task.getId());

        if (json == null) {
            return null;
        }

        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each public method below only enqueues a message and returns at once; the database is
     * touched later, in handleMessage, under the same code.
     */
    @Override
    public void addInventory(@NonNull InventoryItem inventoryItem) {
        sendMessage(obtainMessage(23, new InventoryItemAsyncRequestData(inventoryItem)));
    }

    @Override
    public void addScan(@NonNull Scan scan) {
        sendMessage(obtainMessage(27, new ScanAsyncRequestData(scan)));
    }

    @Override
    public void addTask(@NonNull Task task) {

        // Future tasks never reach storage: they return here before any message is queued, and
        // updateTask and storeTaskList filter them the same way.
        if (task.isFuture()){
            return;
        }

        sendMessage(obtainMessage(45, task));
    }

    @Override
    public void addTaskAlert(@NonNull long taskId, int alertType, long alertTime) {
        sendMessage(obtainMessage(17, new TaskAlertAsyncRequestData(taskId, alertType, alertTime)));
    }

    @Override
    public void addTaskSharedLocation(@NonNull SharedLocation sharedLocation) {
        sendMessage(obtainMessage(13, sharedLocation));
    }

    @Override
    public void assignScanToInventory(long taskId, long wayPointId,
                                      long inventoryItemId, @NonNull String assignedScanString, int quantity) {
        sendMessage(obtainMessage(38,
                new AssignScanToInventoryAsyncRequestData(taskId, wayPointId, inventoryItemId, assignedScanString, quantity)));
    }

    @Override
    public void cancelTask(long taskId) {
        // The long id is autoboxed to Long, which matches the (Long) cast in the handler;
        // completeTask, removeBreak and removeTask rely on the same boxing.
        sendMessage(obtainMessage(8, taskId));
    }

    @Override
    public void checkInTask(@NonNull Task task, @NonNull Waypoint waypoint, int type) {
        // Cluster tasks are skipped here, as in startTask and the task-based completeTask, so
        // nothing is queued for them.
        if (task.isCluster()) {
            return;
        }
        sendMessage(obtainMessage(19, new WaypointStatusUpdateAsyncRequestData(task, waypoint, type)));
    }

    @Override
    public void completeTask(long taskId) {
        sendMessage(obtainMessage(11, taskId));
    }

    @Override
    public void completeWayPoint(long taskId, long wayPointId) {
        sendMessage(obtainMessage(21, new WaypointActionAsyncRequestData(taskId, wayPointId)));
    }

    // Runs on the storage looper: each message code maps to one database operation.
    @Override
    public void handleMessage(@NonNull Message msg) {
        // The base handler sees every message first, before the storage and login checks below.
        super.handleMessage(msg);

        final SdkDbStorage dbStorage = getOuterInstance();

        // With no storage the message is logged and lost; for a load request this means its
        // callback is never called.
        if (dbStorage == null) {
            BringgLog.error(TAG, "handle message called when instance is null, msg=" + msg.what);
            return;
        }
        // Because login is checked at handling time, writes issued before a logout but still
        // queued are dropped rather than applied.
        if (!loginStateProvider.isLoggedIn()) {
            BringgLog.error(TAG, "handle message called when user is not logged in, msg=" + msg.what);
            return;
        }

        final Object payload = msg.obj;

        // There is no default branch, so a code without a case is ignored.
        switch (msg.what) {
            case 45:
                final Task task = (Task) payload;

                // toJson may return null; addTask still receives the task, paired with a null
                // JSON, in that case.
                JSONObject json = toJson(task);

                dbStorage.addTask((Task) msg.obj, json);
                break;
            case 6:
                dbStorage.updateTask((Task) msg.obj);
                break;
            case 9:
                dbStorage.removeTaskById((Long) msg.obj);
                break;
            case 3: {
                ((LoadTasksCallback) msg.obj).onLoadingDone(dbStorage.getTasks());
            }
            break;
            case 4:
                ((LoadBreaksCallback) msg.obj).onLoadingDone(dbStorage.getBreaks());
                break;
            case 5:
                // Ids of every incoming task, future ones included, go into idsList, while only
                // non-future tasks are kept for writing. A future task that is already stored
                // therefore survives, because its id is in the list, but it is not rewritten.
                TaskListActionAsyncRequestData requestData = (TaskListActionAsyncRequestData) msg.obj;
                HashSet<Long> idsList = new HashSet<>(requestData.getTasks().size());
                ArrayList<Task> tasks = new ArrayList<>(requestData.getTasks().size());
                for(evlaria.models.Task sdkTask : requestData.getTasks()) {
                    idsList.add(sdkTask.getId());
                    // The cast requires each element to be an evlaria.models.tasks.Task; any other
                    // subtype of the model Task throws ClassCastException here.
                    Task realTask = (Task) sdkTask;
                    if (realTask.isFuture()) {
                        continue;
                    }
                    tasks.add(realTask);
                }

                // Stored tasks missing from the new list are removed.
                final Set<Long> existingTaskIds = dbStorage.getExistingTaskIds().keySet();
                // Example: stored ids {1,2,3} and incoming [2 (future), 4] give idsList {2,4},
                // tasks [4] and toRemove {1,3}; task 2 stays as stored and task 4 is written.
                final HashSet<Long> toRemove = new HashSet<>();
                for (Long taskId : existingTaskIds) {
                    if (!idsList.contains(taskId)) {
                        toRemove.add(taskId);
                    }
                }
                // Removal runs before the empty check, so storing an empty list removes every
                // stored task.
                dbStorage.removeTasks(toRemove);
                // If the list was empty or held only future tasks, nothing is written after the
                // removal.
                if (tasks.isEmpty()) {
                    break;
                }

                // LinkedHashMap keeps the incoming order when the batch reaches the storage, and a
                // task whose JSON conversion failed is still included with a null value.
                Map<Task, JSONObject> tasksToJson = new LinkedHashMap<>();
                for(evlaria.models.tasks.Task realTask: tasks) {
                    JSONObject taskJson = toJson(realTask);
                    tasksToJson.put(realTask, taskJson);
                }
                dbStorage.addTasksWithTransaction(tasksToJson);
                break;
            case 7:
                final TaskStatusUpdateAsyncAsyncRequestData taskStatusUpdate = (TaskStatusUpdateAsyncAsyncRequestData) payload;
                dbStorage.updateTaskStatus(taskStatusUpdate.getTaskId(), taskStatusUpdate.getStatus());
                break;
            case 14:
                final TasksStatusUpdateAsyncRequestData tasksStatusUpdateRequest = (TasksStatusUpdateAsyncRequestData) payload;
                // Each id gets its own storage call, all with the same status.
                for (Long id : tasksStatusUpdateRequest.getTaskIds()) {
                    dbStorage.updateTaskStatus(id, tasksStatusUpdateRequest.getStatus());
                }

                break;
            case 10:
                final TasksActionAsyncRequestData actionTypeTasksDeleteRequestData = (TasksActionAsyncRequestData) payload;
                dbStorage.removeTasks(actionTypeTasksDeleteRequestData.getTaskIds());
                break;
            case 8:
                dbStorage.cancelTask((Long) msg.obj);
                break;
            case 12:
                dbStorage.removeBreak((Long) msg.obj);
                break;
            case 11: {
                // Completion by id alone, queued by completeTask(long); case 20 below completes
                // with the action timestamp read from the waypoint request.
                dbStorage.completeTaskById((Long) msg.obj);
            }
            break;
            case 13:
                dbStorage.addSharedLocation((SharedLocation) msg.obj);
                break;
            case 19:
                final WaypointStatusUpdateAsyncRequestData waypointCheckInData = (WaypointStatusUpdateAsyncRequestData) payload;
                // Only four values reach the storage: the task id, the waypoint's id, the current
                // waypoint id and the action timestamp, all read from the request object.
                dbStorage.checkInTask(waypointCheckInData.getTaskId(),
                        waypointCheckInData.getWaypoint().getId(),
                        waypointCheckInData.getCurrentWayPointId(), waypointCheckInData.getActionTimestamp());
                break;
            case 20: {
                final WaypointStatusUpdateAsyncRequestData msgData = (WaypointStatusUpdateAsyncRequestData) payload;
                dbStorage.completeTaskById(msgData.getTaskId(), msgData.getActionTimestamp());
            }
            break;
            case 17:
                final TaskAlertAsyncRequestData newAlertData = (TaskAlertAsyncRequestData) payload;
                dbStorage.addTaskAlert(newAlertData.getTaskId(), newAlertData.getAlertType(), newAlertData.getAlertTime());
                break;
            case 18:
                NoteDataAsyncRequestData asyncRequestData = (NoteDataAsyncRequestData) msg.obj;
                dbStorage.addNote(asyncRequestData.getWayPointId(), asyncRequestData.getNote());
                break;
            case 21:
                WaypointActionAsyncRequestData waypointActionData = (WaypointActionAsyncRequestData) payload;
                dbStorage.setWayPointDone(waypointActionData.getTaskId(), waypointActionData.getWayPointId());
                break;
            case 22:
                WaypointAsyncRequestData waypointUpdateData = (WaypointAsyncRequestData) payload;
                // The status written is taken from the request's waypoint object;
                // updateWayPointStatus passes no separate status value.
                dbStorage.updateWayPointStatus(waypointUpdateData.getTaskId(),
                        waypointUpdateData.getWayPoint().getId(), waypointUpdateData.getWayPoint().getStatus(),
                        waypointUpdateData.getActionTimestamp(), true);
                break;
            case 23:
                InventoryItemAsyncRequestData inventoryItemData = (InventoryItemAsyncRequestData) payload;
                dbStorage.addInventory(inventoryItemData.getInventoryItem());
                break;
            case 27:
                ScanAsyncRequestData scanData = (ScanAsyncRequestData) payload;
                dbStorage.addScan(scanData.getScan());
                break;
            case 24:
                InventoryItemAsyncRequestData updateInventoryItem = (InventoryItemAsyncRequestData) payload;
                dbStorage.updateInventory(updateInventoryItem.getInventoryItem());
                break;
            case 26:
                dbStorage.updateInventory(((InventoryItemAsyncRequestData) payload).getInventoryItem());
                break;
            case 39:
                InventoriesActionAsyncRequestData updateInventoriesData = (InventoriesActionAsyncRequestData) payload;
                dbStorage.updateInventories(updateInventoriesData.getInventories());
                break;
            case 28:
                InventoryActionAsyncRequestData removeInventoryItem = (InventoryActionAsyncRequestData) payload;
                // Removal is by inventory item id alone, even though removeInventory also takes
                // task and waypoint ids.
                dbStorage.removeInventoryById(removeInventoryItem.getInventoryItemId());
                break;
            case 41:
                NoteActionAsyncRequest noteDataToDelete = (NoteActionAsyncRequest) payload;
                // Likewise, a note is removed by its note id alone.
                dbStorage.removeNote(noteDataToDelete.getNoteId());
                break;
            case 34: {
                WayPointUpdatedDataFromApp updatedWayPointDataFromApp = ((WaypointUpdateAsyncRequestData) payload).getData();
                dbStorage.updateWayPoint(updatedWayPointDataFromApp);
            }
            break;
            case 29:
                TaskAsyncRequestData startTaskData = (TaskAsyncRequestData) payload;
                // The current waypoint and the start time come from the task object carried in the
                // request; the handler computes neither.
                dbStorage.startTask(startTaskData.getTaskId(), startTaskData.getTask().getCurrentWayPointId(), startTaskData.getTask().getStartTime());
                break;
            case 25:
                InventoryCocTypeItemAsyncRequestData inventoryCocTypeItemData = (InventoryCocTypeItemAsyncRequestData) payload;
                dbStorage.updateInventoryCocType(inventoryCocTypeItemData.getInventory(), inventoryCocTypeItemData.getCocType());
                break;
            case 30:
                TaskAlertCheckAsync taskAlertCheckAsync = (TaskAlertCheckAsync) payload;
                // The callback receives whether the storage already holds an alert of this type
                // for the task, and it runs on this looper's thread.
                taskAlertCheckAsync.getCallback().onResponse(dbStorage.taskHadAlert(taskAlertCheckAsync.getTaskId(), taskAlertCheckAsync.getAlertType()));
                break;
            case 32:
                WaypointTipAsyncRequestData waypointTipAsyncRequestData = (WaypointTipAsyncRequestData) payload;

                dbStorage.updateWayPointTipCollected(waypointTipAsyncRequestData.getTaskId(), waypointTipAsyncRequestData.getWayPointId());

                break;
            case 33:

                CashCollectedAsyncRequestData cashCollectedAsyncRequestData = (CashCollectedAsyncRequestData) payload;

                dbStorage.updateWayPointCashCollected(cashCollectedAsyncRequestData.getTaskId(), cashCollectedAsyncRequestData.getWayPointId());

                break;
            case 35:

                WaypointPaymentAsyncRequestData waypointPaymentAsyncRequestData = (WaypointPaymentAsyncRequestData) payload;

                dbStorage.updateWayPointPaid(waypointPaymentAsyncRequestData.getTaskId(), waypointPaymentAsyncRequestData.getWayPointId());

                break;
            case 46:

                TaskPriceUpdateAsyncRequestData taskPriceUpdateAsyncRequestData = (TaskPriceUpdateAsyncRequestData) payload;

                dbStorage.updateTaskPricing(taskPriceUpdateAsyncRequestData.getTaskId(), taskPriceUpdateAsyncRequestData.getTotalPrice(), taskPriceUpdateAsyncRequestData.getDeliveryPrice(), taskPriceUpdateAsyncRequestData.getLeftToBePaid());
                break;
            case 47:

                TaskExtrasUpdateAsyncRequestData taskExtrasUpdateAsyncRequestData = (TaskExtrasUpdateAsyncRequestData) payload;

                dbStorage.updateTaskExtras(taskExtrasUpdateAsyncRequestData.getTaskId(), taskExtrasUpdateAsyncRequestData.getExtras());
                break;
            case 36:
                final MarkActionDoneAsyncRequestData markActionDoneAsyncRequestData = (MarkActionDoneAsyncRequestData) msg.obj;
                // Both markActionAsDone and markQuestionAsDone arrive here; the first id in the
                // request becomes the DoneQuestion's id, stored with the task inventory and
                // waypoint ids.
                dbStorage.markQuestionAsDone(new DoneQuestion(markActionDoneAsyncRequestData.getActionId(), markActionDoneAsyncRequestData.getTaskInventoryId(), markActionDoneAsyncRequestData.getWaypointId()));
                break;
            case 37:
                final BreakListAsyncRequestData breakRequestData = (BreakListAsyncRequestData) payload;

                // The stored breaks are replaced outright: all are cleared and then each given
                // break is added, so an empty collection leaves no breaks.
                dbStorage.clearBreaks();

                for (Break breakToStore : breakRequestData.getBreaks()) {
                    dbStorage.addBreak(breakToStore);
                }

                break;
            case 38:
                final AssignScanToInventoryAsyncRequestData assignScanData = (AssignScanToInventoryAsyncRequestData) payload;
                dbStorage.assignScanToInventoryItem(assignScanData.getTaskId(), assignScanData.getWayPointId(),
                        assignScanData.getInventoryItemId(), assignScanData.getAssignedScanString(), assignScanData.getQuantity());
                break;
            case 42:
                final MassWaypointsStatusUpdateAsyncRequest massWaypointsStartRequest = (MassWaypointsStatusUpdateAsyncRequest) msg.obj;
                // Start and check-in share one request type; each passes the whole waypoint array
                // with its single start timestamp.
                dbStorage.massStart(massWaypointsStartRequest.getWayPoints(), massWaypointsStartRequest.getStartTimestamp());
                break;
            case 43:
                final MassWaypointsStatusUpdateAsyncRequest massWaypointsCheckInRequest = (MassWaypointsStatusUpdateAsyncRequest) msg.obj;
                dbStorage.massCheckIn(massWaypointsCheckInRequest.getWayPoints(), massWaypointsCheckInRequest.getStartTimestamp());
                break;
            case 44:
                final LoadTasksAndBreaksCallback loadTasksAndBreaksCallback = (LoadTasksAndBreaksCallback) payload;

                final Collection<Task> allTasks = dbStorage.getTasks();
                final Collection<Break> allBreaks = dbStorage.getBreaks();

                // The counts logged here are the sizes of the collections read from storage just
                // above.
                BringgLog.info(LogTag.DATA_BASE, "done loading tasks and breaks from db, tasks=" + allTasks.size() + ", breaks=" + allBreaks.size());

                // Both collections are copied into new ArrayLists before being handed to the
                // callback.
                loadTasksAndBreaksCallback.onLoadingDone(new TasksAndBreaks(new ArrayList<>(allTasks), new ArrayList<>(allBreaks)));
                break;
        }
    }

    @Override
    public void loadTasks(@NonNull LoadTasksCallback loadTasksCallback) {
        // The callback runs later on the looper thread; if the storage or login check drops the
        // message, it never runs.
        sendMessage(obtainMessage(3, loadTasksCallback));
    }

    @Override
    public void loadTasksAndBreaks(@NonNull final LoadTasksAndBreaksCallback loadTasksAndBreaksCallback) {
        sendMessage(obtainMessage(44, loadTasksAndBreaksCallback));
    }

    @Override
    public void markActionAsDone(@NonNull ActionData actionData) {
        sendMessage(obtainMessage(36, new MarkActionDoneAsyncRequestData(actionData.getActionId(),
                actionData.getTaskInventoryId(), actionData.getWayPointId())));
    }

    @Override
    public void markQuestionAsDone(@NonNull ActionData questionData) {
        // The id of the first question result stands in for the action id, so at least one result
        // must exist; any further results are not recorded by this call.
        sendMessage(obtainMessage(36, new MarkActionDoneAsyncRequestData(questionData.getQuestionsResults().get(0).getQuestionId(),
                questionData.getTaskInventoryId(), questionData.getWayPointId())));
    }

    @Override
    public void massCheckInWaypoints(@NonNull Waypoint[] waypoints, long startTimestamp) {
        sendMessage(obtainMessage(43, new MassWaypointsStatusUpdateAsyncRequest(waypoints, startTimestamp)));
    }

    @Override
    public void massStartWaypoints(@NonNull Waypoint[] waypoints, long startTimestamp) {
        sendMessage(obtainMessage(42, new MassWaypointsStatusUpdateAsyncRequest(waypoints, startTimestamp)));
    }

    @Override
    public void removeBreak(long breakId) {
        sendMessage(obtainMessage(12, breakId));
    }

    @Override
    public void removeInventory(long taskId, long wayPointId, long inventoryItemId) {
        sendMessage(obtainMessage(28, new InventoryActionAsyncRequestData(taskId, wayPointId, inventoryItemId)));
    }

    @Override
    public void removeNote(long taskId, long wayPointId, long noteId) {
        sendMessage(obtainMessage(41, new NoteActionAsyncRequest(taskId, wayPointId, noteId)));
    }

    @Override
    public void removeTask(long taskId) {
        sendMessage(obtainMessage(9, taskId));
    }

    @Override
    public void removeTasks(@NonNull Collection<Long> taskIds) {
        sendMessage(obtainMessage(10, new TasksActionAsyncRequestData(taskIds)));
    }

    @Override
    public void startTask(@NonNull Task task, int type) {
        if (task.isCluster()) {
            return;
        }

        sendMessage(obtainMessage(29, new TaskAsyncRequestData(task, type)));
    }

    @Override
    public void stopAll() {
        // Passing null removes every pending message and callback from this handler's queue, so
        // queued operations that have not been handled yet are lost; one already running still
        // finishes.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void storeBreaks(@NonNull Collection<Break> breaks) {
        sendMessage(obtainMessage(37, new BreakListAsyncRequestData(breaks)));
    }

    @Override
    public void storeNote(@NonNull NoteData noteData, long taskId, long wayPointId) {
        sendMessage(obtainMessage(18, new NoteDataAsyncRequestData(noteData, taskId, wayPointId)));
    }

    @Override
    public void storeTaskList(@NonNull Collection<? extends evlaria.models.Task> taskList) {
        // The given list replaces the stored set of tasks; case 5 shows how future tasks and
        // missing ids are treated.
        sendMessage(obtainMessage(5, new TaskListActionAsyncRequestData(taskList)));
    }

    @Override
    public void updateCashCollected(long taskId, long wayPointId) {
        sendMessage(obtainMessage(33, new CashCollectedAsyncRequestData(taskId, wayPointId)));
    }

    @Override
    public void updateInventory(@NonNull InventoryItem inventoryItemId) {
        sendMessage(obtainMessage(24, new InventoryItemAsyncRequestData(inventoryItemId)));
    }

    @Override
    public void updateInventoryCOCType(InventoryItem item, Integer cocType) {
        sendMessage(obtainMessage(25, new InventoryCocTypeItemAsyncRequestData(item, cocType)));
    }

    @Override
    public void updateInventoryItems(@NonNull Collection<InventoryItem> items) {
        sendMessage(obtainMessage(39, new InventoriesActionAsyncRequestData(items)));
    }

    @Override
    public void updateTask(@NonNull Task task) {

        if (task.isFuture()){
            return;
        }

        sendMessage(obtainMessage(6, task));
    }

    @Override
    public void updateTaskExtras(long taskId, @NonNull JSONObject extras) {
        sendMessage(obtainMessage(47, new TaskExtrasUpdateAsyncRequestData(taskId, extras)));
    }

    @Override
    public void updateTaskPricing(long taskId, @Nullable Double totalPrice, @Nullable Double deliveryPrice, @Nullable Double leftToBePaid) {
        // Null prices travel unchanged in the request to updateTaskPricing.
        sendMessage(obtainMessage(46, new TaskPriceUpdateAsyncRequestData(taskId, totalPrice, deliveryPrice, leftToBePaid)));
    }

    @Override
    public void updateTaskStatus(long taskId, int status) {
        sendMessage(obtainMessage(7, new TaskStatusUpdateAsyncAsyncRequestData(taskId, status)));
    }

    @Override
    public void updateTipCollected(long taskId, long wayPointId) {
        sendMessage(obtainMessage(32, new WaypointTipAsyncRequestData(taskId, wayPointId)));
    }

    @Override
    public void updateWayPointPaid(long taskId, long wayPointId) {
        sendMessage(obtainMessage(35, new WaypointPaymentAsyncRequestData(taskId, wayPointId)));
    }

    @Override
    public void updateWayPointStatus(@NonNull Task task, @NonNull Waypoint waypoint) {
        sendMessage(obtainMessage(22, new WaypointAsyncRequestData(task, waypoint)));
    }

    @Override
    public void updateWaypoint(@NonNull WayPointUpdatedDataFromApp updatedDataFromApp) {
        sendMessage(obtainMessage(34, new WaypointUpdateAsyncRequestData(updatedDataFromApp)));
    }

    @Override
    public void completeTask(@NonNull Task task, @NonNull Waypoint waypoint, int type) {
        // Unlike completeTask(long), this path queues code 20, which completes the task with the
        // action timestamp from the waypoint request; cluster tasks return before anything is
        // queued.
        if (task.isCluster()) {
            return;
        }

        sendMessage(obtainMessage(20, new WaypointStatusUpdateAsyncRequestData(task, waypoint, type)));
    }
}
