package evlaria.connection.http.api;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.TaskPriorityData;
import evlaria.tasks.CreateGroupTaskRequest;
import evlaria.tasks.CreateTaskRequest;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public interface TasksApi {

    void accept(long taskId, @NonNull ResponseCallback callback);

    @WorkerThread
    void batchGetTasks(@NonNull Collection<Long> taskIds, @NonNull HttpResponseCallback callback);

    void cancel(long taskId, long reason, @Nullable String notes);

    /**
     * The implementing class sends this id as group_leader_task_id.
     */
    void cancelGroup(long serverId, ResponseCallback responseCallback);

    /**
     * Implementations take the second argument as a way point id.
     */
    void checkout(long taskSyncId, long wayPointSyncId, int inventoryCount);

    void createGroup(@NonNull CreateGroupTaskRequest createTaskRequest, @NonNull ResponseCallback callback);

    @NonNull
    @WorkerThread
    WrappedResponse fetchTask(long taskId);

    void finish(long taskId, @NonNull ResponseCallback callback);

    /**
     * Retrieves all future tasks given to the driver.
     */
    @NonNull
    @WorkerThread
    WrappedResponse getFutureTasks();

    /**
     * @return server task data, returned asynchronously via callback
     */
    void getTaskByQueue(long taskId, @NonNull HttpResponseCallback callback);

    /**
     * @return open tasks of a driver, returned asynchronously via callback
     */
    @AnyThread
    void getTasksByQueue(@NonNull HttpResponseCallback callback);

    void massAccept(@NonNull List<Long> taskIds);

    void massReject(@NonNull List<Long> taskIds);

    /**
     * Sent as a JSON number array under "task_ids".
     */
    void massStart(long[] taskIds);

    /**
     * Fire and forget; no response reaches the caller.
     */
    void notNow(long taskId);

    void reject(long taskId);

    /**
     * In the implementing class, an activationSource of 2 also sends a silent start report.
     */
    void start(long taskId, int activationSource);

    /**
     * submits a new task from the app
     */
    @Nullable
    @WorkerThread
    JSONObject submitTask(@NonNull CreateTaskRequest createTaskRequest);

    /**
     * sends the {@code scanResult} parameter to the server to create a task from it
     *
     * @return standard create task response data
     */
    @Nullable
    @WorkerThread
    JSONObject submitTaskFromScanString(@NonNull String scanResult);

    /**
     * Sent as a PATCH on the task with the data under an "extras" key.
     */
    void updateExtras(long taskId, @NonNull JSONObject data);

    /**
     * update pricing fields of a task
     *
     * @param taskId   task id
     * @param total    total_price
     * @param delivery delivery_price
     * @param advance  left_to_be_paid
     */
    void updatePricing(long taskId, @Nullable Double total, @Nullable Double delivery, @Nullable Double advance);

    /**
     * update priorities server side
     *
     * @param tasks collection of task ids and priorities to apply onto the server
     */
    void updateTasksPriority(@NonNull List<TaskPriorityData> tasks);
}
