/*
 * Sends a driver's task actions to the server through the shared HttpConnectionManager. Some calls
 * return a WrappedResponse directly; others are queued and report back through callbacks.
 * Task-level endpoints are built here under "/tasks/" with Gson bodies. Way-point, inventory,
 * form, ETA and masked-phone work goes to a WayPointApiManager, and notes and images go to a
 * NoteApiManager; the constructor builds both over the same connection and error callback. Direct
 * responses pass through the inherited handleGeneralResponse. Two ApiConfigProvider settings
 * choose between blocking and queued sending for accept, and between the long-process and plain
 * paths for createGroup.
 */
package evlaria.connection.http.api;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import evlaria.ApiConfigProvider;
import evlaria.ErrorCallback;
import evlaria.actions.ActionData;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ProgressListener;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.http.utils.UrlConnectionUtils;
import evlaria.connection.long_process_request.LongProcessResponseCallbackImpl;
import evlaria.content.ResultCallback;
import evlaria.controllers.LastLocationProvider;
import evlaria.history.TasksHistoryApi;
import evlaria.models.Inventory;
import evlaria.models.InventoryBuilder;
import evlaria.models.InventoryItem;
import evlaria.models.ResponseData;
import evlaria.models.TaskPriorityData;
import evlaria.models.TasksResult;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.models.enums.ImageType;
import evlaria.models.tasks.Task;
import evlaria.providers.MaskedPhoneProvider;
import evlaria.storage.cachestorage.roomrequestdb.converters.RoomJsonElementConverter;
import evlaria.tasks.CreateGroupTaskRequest;
import evlaria.tasks.CreateTaskRequest;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import app.driver.requests.TaskResponseCallback;
import app.driver.requests.TaskTimedResponseCallback;
import app.driver.requests.TaskWayPointResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides an official API for required actions that are done by the driver on the task in the app (example: task rejection / acceptance / starting tasks).
 */
public class TaskApiManager extends BaseApiManager implements TasksApi,
        TasksHistoryApi, SilentReportTaskApi,
        MaskedPhoneProvider,
        NoteApi,
        TaskInventoryApi {

    /**
     * Tag for the Log.e call in shareLocation when the shared-locations payload comes back as an
     * error object instead of an array.
     */
    public final String logTag = "TaskApiManager";

    /**
     * Shared by both branches of createGroup and by its ResponseData, so the request path and the
     * path recorded with the response stay the same.
     */
    public static final String CREATE_GROUP_API_PATH = "/tasks/" + "/create_group";
    @NonNull
    public final NoteApiManager noteApiManager;
    @NonNull
    public final ApiConfigProvider configProvider;

    @NonNull
    public WayPointApiManager wayPointApiManager;

    @NonNull
    public final Gson gson;

    public TaskApiManager(@NonNull HttpConnectionManager connection, @NonNull LastLocationProvider locationProvider,
                          @NonNull ApiConfigProvider configProvider, @NonNull Gson gson, @NonNull ErrorCallback errorCallback) {
        super(connection, locationProvider, errorCallback);
        this.configProvider = configProvider;
        this.gson = gson;
        // Only the way-point manager gets the Gson instance; the note manager is built from the
        // connection, location provider and error callback alone.
        this.wayPointApiManager = new WayPointApiManager(connection, locationProvider, gson, errorCallback);
        this.noteApiManager = new NoteApiManager(connection, locationProvider, errorCallback);
    }

    @Override
    public void addImage(@NonNull ActionData actionData, @Nullable String imageName, @NonNull byte[] imageData, @NonNull ImageType imageType, ProgressListener progressListener, ResponseCallback callback) {
        noteApiManager.addImage(actionData, imageName, imageData, imageType, progressListener, callback);
    }

    @Override
    public void addNote(@NonNull ActionData actionData, @NonNull String note) {
        noteApiManager.addNote(actionData, note);
    }

    @Override
    public void accept(long taskId, @NonNull ResponseCallback callback) {
        final String POST_ACCEPT = "/tasks/" + taskId + "/accept";
        // When true, the request is sent inline and the caller's callback runs through
        // handleGeneralResponse before accept returns. Otherwise the same handling runs later,
        // inside the queue's onReceive.
        if (configProvider.isWaitForAcceptReply()) {
            // The flags differ between the blocking branch (FLAG_DO_NOT_ALLOW_RETRY) and the queued
            // branch (0); change them together.
            WrappedResponse wrappedResponse = connection.sendAPIPostRequest(POST_ACCEPT, null, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
            handleGeneralResponse(new ResponseData(wrappedResponse, POST_ACCEPT, null), callback);
        } else {
            connection.sendAPIPostRequestByQueue(POST_ACCEPT, null, 0, new HttpResponseCallback() {
                @Override
                public void onReceive(WrappedResponse wrappedResponse) {
                    handleGeneralResponse(new ResponseData(wrappedResponse, POST_ACCEPT, null), callback);
                }
            });
        }
    }

    @Override
    @WorkerThread
    public void batchGetTasks(@NonNull Collection<Long> taskIds, @NonNull final HttpResponseCallback callback) {
        // The ids go into the query string through getArrayParameter, not into a body, so the
        // request stays a GET on the queue.
        final String url = "/tasks/" + "batch_get/" + UrlConnectionUtils.getArrayParameter("task_ids", true, taskIds);
        connection.sendAPIGetRequestByQueue(url, true, callback);
    }

    @Override
    public void cancel(long taskId, long reason, @Nullable String notes) {
        JsonObject data = new JsonObject();
        // The reason id is sent as a string: reason 3 becomes "3". When notes is null,
        // custom_reason is left out of the body rather than sent empty.
        data.addProperty("reason", String.valueOf(reason));
        if (notes != null) {
            data.addProperty("custom_reason", notes);
        }
        final String URL = "/tasks/" + taskId + "/cancel";
        // cancel has no caller callback, so the queued result is handled only by
        // TaskTimedResponseCallback, which gets this manager, the URL and the task id.
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskTimedResponseCallback(this, URL, taskId, 2));
    }

    @Override
    public void cancelGroup(long taskId, ResponseCallback responseCallback) {
        JsonObject data = new JsonObject();
        data.addProperty("group_leader_task_id", taskId);

        // Sent inline without retry. The body names the task by group_leader_task_id, so the id
        // passed in is used as the group leader's id.
        WrappedResponse wrappedResponse = connection.sendAPIPostRequest("/tasks/" + "/delete_group", data, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);

        // Response content is looked up under "ungrouped_tasks" before the caller's callback is
        // run by handleGeneralResponse.
        ResponseData responseData = new ResponseData(wrappedResponse, "/tasks/" + "/delete_group", "ungrouped_tasks");


        handleGeneralResponse(responseData, responseCallback);
    }

    public void checkIn(long taskId, long wayPointId, int taskInventoryId, JsonObject formData) {
        wayPointApiManager.checkIn(taskId, wayPointId, taskInventoryId, formData);
    }

    @Override
    public void checkout(long taskId, long wayPointId, int inventoryCount) {
        wayPointApiManager.checkout(taskId, wayPointId, inventoryCount);
    }

    @Override
    public void createGroup(@NonNull CreateGroupTaskRequest createTaskRequest, @NonNull ResponseCallback callback) {
        WrappedResponse response;
        if (configProvider.isEnableLongProcessRequest()) {
            // In the long-process branch the caller's callback is wrapped and handed to the
            // request. The same callback is also passed to handleGeneralResponse below, after
            // either branch returns.
            LongProcessResponseCallbackImpl internalLongProcessCallback = new LongProcessResponseCallbackImpl(callback);
            response = connection.sendAPIPostRequest(CREATE_GROUP_API_PATH,
                    createTaskRequest.toJson(),
                    ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY,
                    internalLongProcessCallback);
        } else {
            response = connection.sendAPIPostRequest(CREATE_GROUP_API_PATH,
                    createTaskRequest.toJson(),
                    ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
        }
        // Runs for both branches with content name "task", so the request settings are the only
        // difference between the two paths.
        handleGeneralResponse(new ResponseData(response, CREATE_GROUP_API_PATH, "task"), callback);
    }

    @Override
    public void createInventory(@NonNull InventoryItem item, @NonNull ResultCallback<InventoryItem> callback) {
        wayPointApiManager.createInventory(item, callback);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    @NonNull
    @WorkerThread
    public WrappedResponse fetchTask(long taskId) {
        // Returns the raw WrappedResponse without handleGeneralResponse, leaving error handling
        // and parsing to the caller.
        return connection.sendAPIGetRequest("/tasks/" + taskId, 0);
    }

    @Override
    public void finish(long taskId, @NonNull ResponseCallback callback) {
        final String URL = "/tasks/" + taskId + "/finish";
        // Queued with the same flag (FLAG_DO_NOT_ALLOW_RETRY) that the blocking calls use, and the
        // result is delivered through TaskWayPointResponseCallback to the caller's callback.
        connection.sendAPIPostRequestByQueue(URL, null, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY, new TaskWayPointResponseCallback(this, URL, taskId, callback));
    }

    public void finishPickup(@NonNull Collection<Long> destinationWayPointIds, @Nullable Collection<InventoryItem> pickupItems) {
        wayPointApiManager.finishPickup(destinationWayPointIds, pickupItems);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    @NonNull
    public WrappedResponse getFutureTasks() {
        WrappedResponse wrappedResponse = connection.sendAPIGetRequest("/tasks/future_open", 0);
        // The parsed result and a null callback are discarded; the call is made for its side
        // handling, and the raw response is returned unchanged.
        handleGeneralResponse(new ResponseData(wrappedResponse, "/tasks/future_open", null), null);
        return wrappedResponse;
    }

    /**
     * note: part of {@link MaskedPhoneProvider}
     */
    @Override
    @Nullable
    @WorkerThread
    public String getMaskedPhoneNumber(long taskId, long wayPointId) {
        return wayPointApiManager.getMaskedPhoneNumber(taskId, wayPointId);
    }

    /**
     * note: part of {@link NoteApi}
     */
    @Override
    public JSONObject getNote(long taskId, long wayPointId) {
        return noteApiManager.getNote(taskId, wayPointId);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void getTaskByQueue(long taskId, @NonNull final HttpResponseCallback callback) {
        final String url = "/tasks/" + taskId;
        connection.sendAPIGetRequestByQueue(url, true, callback);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void getTasksByQueue(@NonNull final HttpResponseCallback callback) {
        final String url = "/tasks/" + "open";
        connection.sendAPIGetRequestByQueue(url, true, callback);
    }

    /**
     * note: part of {@link TasksHistoryApi}
     */
    @Override
    @Nullable
    public List<Task> getTasksHistory(@Nullable final Long shiftId, final int page) {
        // Builds the paged query, adding shift_id only when given. For example, page 3 with shift
        // 12 gives "/tasks?page=3&shift_id=12", and page 3 with a null shift gives
        // "/tasks?page=3".
        final String URL = "/tasks?page=" + page + (shiftId != null ? ("&shift_id=" + shiftId) : "");
        WrappedResponse wrappedResponse = connection.sendAPIGetRequest(URL, 0);

        ResponseData responseData = new ResponseData(wrappedResponse, URL, "tasks");
        JSONObject response = handleGeneralResponse(responseData, null);
        if (response != null) {
            // A null result from handleGeneralResponse, or a missing or non-array "tasks" entry,
            // makes the method return null instead of an empty list.
            JSONArray tasksArray = response.optJSONArray("tasks");
            if (tasksArray != null) {
                TasksResult tasksResult = new TasksResult(tasksArray);
                return tasksResult.getTasks();
            }
        }
        return null;
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void massAccept(@NonNull List<Long> taskIds) {
        final String URL = "/tasks/mass_accept";
        Type taskIdsListToken = new TypeToken<List<Long>>() {
        }.getType();
        // The TypeToken gives Gson the generic element type, so ids [4, 7] become the JSON array
        // [4,7] under "task_ids".
        JsonElement json = gson.toJsonTree(taskIds, taskIdsListToken);
        JsonObject data = new JsonObject();
        data.add("task_ids", json);
        // Fire-and-forget from the caller's side: nothing is returned or called back, and the
        // queued result goes only to TaskResponseCallback.
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 5));
    }

    public void massCheckIn(long[] wayPointsIds) {
        wayPointApiManager.massCheckIn(wayPointsIds);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void massReject(@NonNull List<Long> taskIds) {
        final String URL = "/tasks/mass_reject";
        Type taskIdsListToken = new TypeToken<List<Long>>() {
        }.getType();
        JsonElement json = gson.toJsonTree(taskIds, taskIdsListToken);
        JsonObject data = new JsonObject();
        data.add("task_ids", json);
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 2));
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void massStart(long[] taskIds) {
        final String URL = "/tasks/mass_start";
        JsonObject data = new JsonObject();
        Type taskIdsListToken = new TypeToken<long[]>() {
        }.getType();
        // Serializes the primitive long[] directly with an array TypeToken, while massAccept and
        // massReject take a List<Long>; both produce a JSON number array under "task_ids".
        data.add("task_ids", gson.toJsonTree(taskIds, taskIdsListToken));
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 4));
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void notNow(long taskId) {
        final String URL = "/tasks/" + taskId + "/notnow";
        // No body and a null callback, so the queued response is not handled anywhere in this
        // class.
        connection.sendAPIPostRequestByQueue(URL, null, 0, null);
    }

    public void pause(long taskId) {
        final String URL = "/tasks/" + taskId + "/pause";
        // The integers passed to TaskTimedResponseCallback in this class (0 for reject through 5
        // for updatePricing) are each used once.
        connection.sendAPIPostRequestByQueue(URL, null, 0, new TaskTimedResponseCallback(this, URL, taskId, 1));
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void reject(long taskId) {
        final String POST_REJECT = "/tasks/" + taskId + "/reject";
        connection.sendAPIPostRequestByQueue(POST_REJECT, null, 0, new TaskTimedResponseCallback(this, POST_REJECT, taskId, 0));
    }

    @Override
    public void reportSilentCheckIn(long taskId, long wayPointId) {
        // The silent reports send an empty JSON object as the body, unlike accept and notNow,
        // which send null.
        JsonObject data = new JsonObject();
        final String URL = "/tasks/" + taskId + "/way_points/" + wayPointId + "/silent_check_in";
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 3));
    }

    @Override
    public void reportSilentCheckOut(long taskId, long wayPointId) {
        JsonObject data = new JsonObject();
        final String URL = "/tasks/" + taskId + "/way_points/" + wayPointId + "/silent_check_out";
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 6));
    }

    @Override
    public void reportSilentStart(long taskId) {
        final String URL = "/tasks/" + taskId + "/silent_start";
        JsonObject data = new JsonObject();
        connection.sendAPIPostRequestByQueue(URL, data, 0, new TaskResponseCallback(this, URL, 1));
    }

    public JSONArray shareLocation(long taskId) {
        final String POST_SHARE = "/tasks/" + taskId + "/share";
        WrappedResponse wrappedResponse = connection.sendAPIPostRequest(POST_SHARE, null, 0);

        final String CONTENT_NAME = "shared_locations";

        // This is the only ResponseData here built with the task id as well; the content name
        // "shared_locations" is what the array is read from below.
        JSONObject response = handleGeneralResponse(new ResponseData(wrappedResponse, POST_SHARE, taskId, CONTENT_NAME), null);
        if (response != null) {
            try {
                // Succeeds only when "shared_locations" holds a JSON array. A missing key or any
                // other type throws and falls into the catch.
                return response.getJSONArray(CONTENT_NAME);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    // Second attempt at the same key as an object. If it is an object that
                    // isSuccessResponse rejects, the error callback is told and the extracted
                    // message is logged.
                    JSONObject errorMessage = response.getJSONObject(CONTENT_NAME);
                    if (!isSuccessResponse(errorMessage)) {
                        errorCallback.onApiError(new ResponseData(wrappedResponse, POST_SHARE, null));
                        Log.e(logTag, extractMessage(errorMessage));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached for a null handled response and for every non-array payload, including a
        // successful object payload.
        return null;
    }

    @Override
    public void start(long taskId, int activationSource) {
        JsonObject data = new JsonObject();
        // The activation source is sent as a number under activation_type, for example 2 becomes
        // "activation_type":2.
        data.addProperty("activation_type", activationSource);
        final String POST_START = "/tasks/" + taskId + "/start";
        connection.sendAPIPostRequestByQueue(POST_START, data, 0, new TaskTimedResponseCallback(this, POST_START, taskId, 4));

        // Only activation source 2 queues a second, silent-start report after the start request.
        if (activationSource == 2) {
            reportSilentStart(taskId);
        }
    }

    public void submitForm(long wayPointLocalId, long wayPointServerId, long taskLocalId, long taskServerId,
                           long taskInventoryId, @Nullable String enclosingRecyclerviewUuid, @Nullable String enclosingRecyclerviewFormName,
                           @NonNull JSONObject answers, ResponseCallback callback) {
        wayPointApiManager.submitForm(wayPointLocalId, wayPointServerId, taskLocalId, taskServerId, taskInventoryId, enclosingRecyclerviewUuid, enclosingRecyclerviewFormName, answers, callback);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    @Nullable
    @WorkerThread
    public JSONObject submitTask(@NonNull CreateTaskRequest createTaskRequest) {
        // The creation request's JSON goes through postTask, so the "task" unwrapping described
        // there applies here too.
        return postTask(createTaskRequest.toJson());
    }

    @Override
    @Nullable
    public JSONObject submitTaskFromScanString(@NonNull String scanResult) {
        JsonObject data = new JsonObject();
        // The raw scan string is the whole creation body, under "scan", posted through the same
        // path as submitTask.
        data.addProperty("scan", scanResult);
        return postTask(data);
    }

    public void updateAnswersFlow(@NonNull ActionData actionData) {
        wayPointApiManager.updateAnswersFlow(actionData);
    }

    @Nullable
    @WorkerThread
    public JSONObject updateEta(long taskId, final long delay) {
        return wayPointApiManager.updateEta(taskId, delay);
    }

    /**
     * note: part of {@link TasksApi}
     */
    @Override
    public void updateExtras(long taskId, @NonNull JSONObject data) {
        JsonObject object = new JsonObject();
        // Converts the org.json object into a Gson element so it can be nested under "extras" in
        // the PATCH body.
        object.add("extras", RoomJsonElementConverter.fromJSON(data));

        final String PATCH_EXTRAS = "/tasks/" + taskId;
        // PATCHes the task resource itself at "/tasks/<id>", the same path updatePricing uses,
        // with only the extras field in the body.
        connection.sendApiPatchRequestByQueue(PATCH_EXTRAS, object, new TaskTimedResponseCallback(this, PATCH_EXTRAS, taskId, 3));
    }


    /**
     * note: part of {@link TaskInventoryApi}
     */
    @Override
    public void updateInventoryDetails(@NonNull InventoryBuilder inventoryData) {
        wayPointApiManager.updateInventoryDetails(inventoryData);
    }

    @Override
    public void updateInventoryQuantities(@NonNull Inventory inventory) {
        wayPointApiManager.updateInventoryQuantities(inventory);
    }

    @Override
    public void updatePricing(long taskId, @Nullable Double total, @Nullable Double delivery, @Nullable Double advance) {
        // With all three values null no request is sent. If at least one is set, the others still
        // go into the body.
        if (total == null && advance == null && delivery == null) {
            return;
        }
        JsonObject data = new JsonObject();
        // Gson's addProperty stores a null Double as JsonNull, so an unset price appears as a null
        // field rather than being dropped.
        data.addProperty("total_price", total);
        data.addProperty("left_to_be_paid", advance);
        data.addProperty("delivery_price", delivery);

        final String PATCH_PRICE = "/tasks/" + taskId;
        connection.sendApiPatchRequestByQueue(PATCH_PRICE, data, new TaskTimedResponseCallback(this, PATCH_PRICE, taskId, 5));
    }

    @Override
    public void updateRejectedInventories(long taskLocalId, @NonNull String reasonId, @NonNull Collection<? extends Inventory> inventories) {
        wayPointApiManager.updateRejectedInventories(taskLocalId, reasonId, inventories);
    }

    @Override
    public void updateTasksPriority(@NonNull List<TaskPriorityData> tasks) {
        // An empty list sends nothing. Each entry becomes one element, so task 10 with priority 2
        // gives {"data":[{"task_id":10,"priority":2}]}.
        if (!tasks.isEmpty()) {
            final String URL = "/tasks/update_priorities";
            JsonArray array = new JsonArray();
            for (TaskPriorityData taskPriority : tasks) {
                JsonObject element = new JsonObject();
                element.addProperty("task_id", taskPriority.getTaskId());
                element.addProperty("priority", taskPriority.getPriority());

                array.add(element);
            }

            JsonObject requestData = new JsonObject();
            requestData.add("data", array);

            // Sent as a PATCH through the queue, not a POST, with no caller callback.
            connection.sendApiPatchRequestByQueue(URL, requestData, new TaskResponseCallback(this, URL, 0));
        }
    }

    public void updateWayPoint(WayPointUpdatedDataFromApp wayPointUpdatedDataFromApp) {
        wayPointApiManager.updateWayPoint(wayPointUpdatedDataFromApp);
    }

    @Override
    public void updateInventoryQuantities(long taskId, @NonNull Collection<? extends Inventory> items,
                                          @Nullable String failureReason) {
        wayPointApiManager.updateInventoryQuantities(taskId, items, failureReason);
    }

    @Nullable
    public final JSONObject postTask(@NonNull JsonObject data) {
        final String URL = "/tasks/";
        // Posted without retry flags (0). The response is handled with a null callback, so
        // failures surface to the caller only as a null return.
        WrappedResponse wrappedResponse = connection.sendAPIPostRequest(URL, data, 0);

        JSONObject response = handleGeneralResponse(new ResponseData(wrappedResponse, URL, null), null);

        if (response != null) {
            // When "task" is present the inner object is returned. optJSONObject yields null if
            // that entry is not an object.
            if (response.has("task")) {
                return response.optJSONObject("task");
            }
            // Without a "task" key the whole handled response is returned, so callers may receive
            // either shape.
            return response;
        }
        return null;
    }

}
