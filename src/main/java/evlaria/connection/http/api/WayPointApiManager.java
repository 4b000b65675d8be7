/*
 * Sends way point requests for tasks: check-in and check-out, mass check-in and mass checkout,
 * missed way points, forms, flow answers, ETA and full updates. It also forwards inventory calls
 * to a TaskInventoryApiManager it builds over the same connection. Most writes are queued on the
 * connection with a response callback that receives this manager and the request URL, so their
 * outcome arrives asynchronously rather than as a return value. updateEta and getMaskedPhoneNumber
 * send a blocking request and return a parsed value instead. The injected Gson serialises id
 * collections into JSON arrays, and URLs are built by string concatenation from task, way point
 * and form ids.
 */
package evlaria.connection.http.api;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import evlaria.ErrorCallback;
import evlaria.actions.ActionData;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.content.ResultCallback;
import evlaria.controllers.LastLocationProvider;
import evlaria.logging.BringgLog;
import evlaria.models.Inventory;
import evlaria.models.InventoryBuilder;
import evlaria.models.InventoryItem;
import evlaria.models.QuestionResult;
import evlaria.models.ResponseData;
import evlaria.models.WayPointUpdatedDataFromApp;
import evlaria.providers.MaskedPhoneProvider;

import java.util.Collection;

import app.driver.requests.ActionResponseCallback;
import app.driver.requests.TaskWayPointResponseCallback;
import app.driver.requests.WayPointResponseCallback;
import app.driver.requests.WayPointTimedResponseCallback;

import org.json.JSONObject;

public class WayPointApiManager extends BaseApiManager implements MaskedPhoneProvider, WaypointApi, TaskInventoryApi {

  /**
   * Used only to turn id collections into JSON arrays for the mass and missed endpoints.
   */
  public final Gson gson;
  /**
   * The five inventory methods at the end of the class pass straight through to this object.
   */
  public final TaskInventoryApi taskInventoryApi;

  public WayPointApiManager(@NonNull HttpConnectionManager connection,
      @NonNull LastLocationProvider locationProvider, @NonNull Gson gson, @NonNull ErrorCallback errorCallback) {
    super(connection, locationProvider, errorCallback);
    // The inventory manager is built from the same connection, location provider and error
    // callback, so both managers send through one connection.
    this.taskInventoryApi = new TaskInventoryApiManager(connection, locationProvider, errorCallback);
    this.gson = gson;
  }

//region WayPointApi impl

  /**
   * POST /tasks/:taskId/way_points/:wayPointId/checkin
   * Check-In the user into backend
   *
   * @param taskId         belong to the current way point.
   * @param wayPointId     is the id of the current way point.
   * @param activationType the activation type which caused the check in to be called.
   * @param checkinData    The optional check in data to be sent to the backend.
   */
  @AnyThread
  @Override
  public void checkIn(long taskId, long wayPointId, int activationType, @Nullable JsonObject checkinData) {
    // With taskId 5 and wayPointId 9 this gives "/tasks/5/way_points/9/checkin". A way point id of
    // 0 drops that segment, giving "/tasks/5/checkin".
    String checkInUrl = "/tasks/" + taskId + (wayPointId != 0 ? "/way_points/" + wayPointId : "") + "/checkin";
    if (checkinData == null) {
      checkinData = new JsonObject();
    }
    // The caller's JsonObject is modified in place, and any "activation_type" already present is
    // replaced.
    checkinData.addProperty("activation_type", activationType);

    // The trailing integer passed to WayPointTimedResponseCallback differs per call: 0 here, 2 for
    // checkout and 1 for updateWayPoint. Keep each value paired with its request.
    connection.sendAPIPostRequestByQueue(checkInUrl, checkinData, 0,
        new WayPointTimedResponseCallback(this, checkInUrl, taskId, 0));
  }

  /**
   * POST /tasks/:taskId/way_points/:wayPointId/checkout
   * Check-Out the user into backend.
   *
   * @param activationType The activation type which caused the checkout.
   */
  @AnyThread
  @Override
  public void checkout(long taskId, long wayPointId, int activationType) {
    String checkOutUrl =
        "/tasks/" + taskId + (wayPointId != 0 ? "/way_points/" + wayPointId : "") + "/checkout";
    JsonObject checkoutData = new JsonObject();
    checkoutData.addProperty("activation_type", activationType);
    connection.sendAPIPostRequestByQueue(checkOutUrl, checkoutData, 0,
        new WayPointTimedResponseCallback(this, checkOutUrl, taskId, 2));
  }

  @AnyThread
  @Override
  public void finishPickup(@NonNull Collection<Long> completedWayPointIds, @Nullable Collection<InventoryItem> completedInventoryItems) {
    // The Collection<Long> type token makes Gson emit a plain JSON array of numbers, for example
    // [4,7].
    JsonElement jsonElements = gson.toJsonTree(completedWayPointIds, new TypeToken<Collection<Long>>(){}.getType());
    JsonObject data = new JsonObject();
    data.add("way_point_ids", jsonElements);

    // The "inventories" key is omitted when the item collection is null or empty.
    if (completedInventoryItems != null && !completedInventoryItems.isEmpty()) {
      JsonArray inventoryItemsJsonArray = TaskInventoryApiManager.Companion.inventoriesToJsonArray(completedInventoryItems);
      data.add("inventories", inventoryItemsJsonArray);
    }

    connection.sendAPIPostRequestByQueue("/way_points/mass_checkout", data, 0,
        new WayPointResponseCallback(this, "/way_points/mass_checkout", 0));
  }

  @AnyThread
  @Override
  public void massCheckIn(@NonNull long[] wayPointIds) {
    JsonObject data = new JsonObject();
    // The long[] type token serialises the ids as a numeric array under "way_point_ids".
    data.add("way_point_ids", gson.toJsonTree(wayPointIds, new TypeToken<long[]>() {}.getType()));
    connection.sendAPIPostRequestByQueue("/way_points/mass_checkin", data, 0,
        new WayPointResponseCallback(this, "/way_points/mass_checkin", 2));
  }

  @AnyThread
  @Override
  public void missedWayPoints(@NonNull long... wayPointIds) {
    // The varargs arrive as a long[], which Gson serialises as a JSON array without needing a type
    // token.
    JsonElement json = gson.toJsonTree(wayPointIds);
    JsonObject data = new JsonObject();
    data.add("way_point_ids", json);
    connection.sendAPIPostRequestByQueue("/way_points/missed", data, 0,
        new WayPointResponseCallback(this, "/way_points/missed", 1));
  }

  /**
   * Submit a form to the backend using http request.
   *
   * @param taskId               belong to the current way point.
   * @param wayPointId                belong to the current inventory.
   * @param taskInventoryId           of the inventory for the form.
   * @param actionId                  of the action which detected the form.
   * @param formId                    of the form which is to be submitted.
   * @param formGroupUuid             of the form group.
   * @param data                      the json object with all the data of the form.
   * @param callback                  the callback which will be called when submit form returns from backend.
   */
  @Override
  public void submitForm(long taskId, long wayPointId, long taskInventoryId, long actionId,
      long formId, @Nullable String formGroupUuid, @Nullable String flowUuid, @NonNull JSONObject data, @Nullable ResponseCallback callback) {
    // generateSubmitFormUrl and the branch below both test formId > 0, so the URL and the HTTP
    // verb always agree.
    String url = generateSubmitFormUrl(taskId, wayPointId, formId);
    JsonObject dataJson = new JsonObject();
    // The form is sent as a JSON string under "data", not as a nested object.
    dataJson.addProperty("data", data.toString());
    // A zero action id or inventory id, and an empty or null UUID, each leave its key out of the
    // body.
    if (0 != actionId) {
      dataJson.addProperty("action_id", actionId);
    }
    if (0 != taskInventoryId) {
      dataJson.addProperty("task_inventory_id", taskInventoryId);
    }
    if (!TextUtils.isEmpty(formGroupUuid)) {
      dataJson.addProperty("form_group_uuid", formGroupUuid);
    }
    if (!TextUtils.isEmpty(flowUuid)){
        dataJson.addProperty("flow_uuid", flowUuid);
    }

    // Wraps the caller's optional callback together with the URL and task id.
    TaskWayPointResponseCallback responseCallback =
        new TaskWayPointResponseCallback(this, url, taskId, callback);
    if (formId > 0) { //an existing form is patched.
      // The PATCH is queued without a flags argument, while the POST below passes 0.
      connection.sendApiPatchRequestByQueue(url, dataJson, responseCallback);
    } else {
      connection.sendAPIPostRequestByQueue(url, dataJson, 0, responseCallback);
    }
  }

  /**
   * Sends the answers of a flow.
   *
   * @param actionData which contains all the info of the flow.
   */
  @Override
  public void updateAnswersFlow(@NonNull ActionData actionData) {
    JsonObject data = new JsonObject();
    final Collection<QuestionResult> questionResults = actionData.getQuestionsResults();
    JsonArray answersJsonArray = new JsonArray();
    // Every question result becomes one element of the "answers" array.
    for (QuestionResult questionResult : questionResults) {
      answersJsonArray.add(questionResult.toJsonObject());
    }
    if (answersJsonArray.size() != 0) {
      data.add("answers", answersJsonArray);
    }
    // Only "answers" can have been added at this point, so an empty object means there were no
    // results; the request is then logged and dropped. Adding task_id or way_point_id before this
    // check would stop it from ever firing.
    if (data.size() == 0) {
      BringgLog.error("WayPointApiManager", "updateAnswersFlow: data is missing");
      return;
    }

    data.addProperty("task_id", actionData.getTaskId());
    data.addProperty("way_point_id", actionData.getWayPointId());
    long inventoryId = actionData.getTaskInventoryId();
    if (inventoryId > 0) { // should be greater than zero.
      data.addProperty("task_inventory_id", inventoryId);
    }

    final String flowId = actionData.getFlowUUID();
    if (!TextUtils.isEmpty(flowId)) {
      data.addProperty("flow_uuid", flowId);
    }

    String url = "/way_points/answers";
    // The callback receives the whole ActionData, not just its ids.
    connection.sendAPIPostRequestByQueue(url, data, 0,
            new ActionResponseCallback(this, url, actionData));
  }

  /**
   * PATCH /way_points/:way_point_id/update_eta
   *
   * @param wayPointId       of the way point.
   * @param estimatedArrival the 'eta' time to the way point.
   */
  @Override
  @WorkerThread
  @Nullable
  public JSONObject updateEta(long wayPointId, long estimatedArrival) {
    JsonObject data = new JsonObject();
    data.addProperty("eta", estimatedArrival);
    String url = "/way_points/" + wayPointId + "/update_eta";
    // A blocking PATCH. The base-class handler decides the return value, and null means the update
    // failed.
    WrappedResponse response = connection.sendApiPatchRequest(url, data, 0);

    return handleGeneralResponse(new ResponseData(response, url, null), null);
  }

  @Override
  public void updateWayPoint(@NonNull WayPointUpdatedDataFromApp wayPoint) {
    JsonObject json = wayPoint.convertToJson();
    // When the way point has nothing to send, the call is logged and no request is made.
    if (json == null) {
      BringgLog.error("WayPointApiManager", "updateWayPoint: no data");
      return;
    }

    // The way point id goes both into the body under "id" and into the PUT URL.
    json.addProperty("id", wayPoint.getWayPointId());
    final long taskId = wayPoint.getTaskId();
    String url = "/tasks/" + taskId + "/way_points/" + wayPoint.getWayPointId();
    connection.sendAPIPutRequestByQueue(url, json, 0,
        new WayPointTimedResponseCallback(this, url, taskId, 1));
  }

  /**
   * With taskId 5 and wayPointId 9, formId 7 gives "/tasks/5/way_points/9/forms/7", while formId 0
   * or below gives "/tasks/5/way_points/9/forms". The method is public, so callers can derive the
   * same URL that submitForm uses.
   */
  public String generateSubmitFormUrl(long taskId, long wayPointId, long formId){
    String url;
    if (formId > 0) {
      url = "/tasks/" + taskId + "/way_points/" + wayPointId + "/forms/" + formId;
    } else {
      url = "/tasks/" + taskId + "/way_points/" + wayPointId + "/forms";
    }
    return url;
  }


  //endregion


  /**
   * GET /tasks/:taskId/way_points/:wayPointId/masked_phone_number
   */
  @WorkerThread
  @Override
  @Nullable
  public String getMaskedPhoneNumber(long taskId, long wayPointId) {
    String url = "/tasks/" + taskId + "/way_points/" + wayPointId + "/masked_phone_number";
    // Sent with FLAG_DO_NOT_ALLOW_RETRY, so a failed lookup is not repeated by the executor.
    WrappedResponse response = connection.sendAPIGetRequest(url, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
    // The handler's return value is discarded, and the response is examined again directly below.
    handleGeneralResponse(new ResponseData(response, url, taskId), null);
    if (response != null && response.success()) {
      JSONObject responseJson = response.getJsonContent();
      if (isSuccessResponse(responseJson)) {
        return responseJson.optString("phone_number");
      } else if (responseJson != null) {
        errorCallback.onApiError(new ResponseData(response, "/masked_phone_number", null));
      }
    }
    return null;
  }

  @Override
  public void createInventory(@NonNull InventoryItem inventoryItem, @NonNull ResultCallback<InventoryItem> callback) {
    // Pure delegation: the result reaches the caller only through the given ResultCallback.
    taskInventoryApi.createInventory(inventoryItem, callback);
  }

  @Override
  public void updateInventoryQuantities(long taskId, @NonNull Collection<? extends Inventory> inventories,
      @Nullable String note) {
    taskInventoryApi.updateInventoryQuantities(taskId, inventories, note);
  }

  @Override
  public void updateInventoryQuantities(@NonNull Inventory inventory) {
    taskInventoryApi.updateInventoryQuantities(inventory);
  }

  @Override
  public void updateInventoryDetails(@NonNull InventoryBuilder inventoryBuilder) {
    taskInventoryApi.updateInventoryDetails(inventoryBuilder);
  }

  @Override
  public void updateRejectedInventories(long taskId, @NonNull String rejectReason,
      @NonNull Collection<? extends Inventory> inventories) {
    taskInventoryApi.updateRejectedInventories(taskId, rejectReason, inventories);
  }
}
