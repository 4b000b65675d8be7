package evlaria.connection.http.api;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;

import evlaria.actions.ActionData;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.models.InventoryItem;
import evlaria.models.WayPointUpdatedDataFromApp;

import java.util.Collection;

import org.json.JSONObject;

/**
 * Way point operations. The methods marked AnyThread only queue their request; updateEta blocks
 * and must run off the main thread.
 */
public interface WaypointApi {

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
  void checkIn(long taskId, long wayPointId, int activationType, @Nullable JsonObject checkinData);

  /**
   * POST /tasks/:taskId/way_points/:wayPointId/checkout
   * Check-Out the user into backend.
   *
   * @param activationType The activation type which caused the checkout.
   */
  @AnyThread
  void checkout(long taskId, long wayPointId, int activationType);

  /**
   * POST /way_points/mass_checkout
   */
  @AnyThread
  void finishPickup(@NonNull Collection<Long> completedWayPointIds,
      @Nullable Collection<InventoryItem> completedInventoryItems);

  /**
   * POST /way_points/mass_checkin
   */
  @AnyThread
  void massCheckIn(@NonNull long[] wayPointIds);

  /**
   * POST /way_points/missed
   * Sends the missed way points to the backend.
   *
   * @param wayPointIds the way points that were missed by the user.
   */
  @AnyThread
  void missedWayPoints(@NonNull long[] wayPointIds);

  /**
   * Submit a form to the backend using http request.
   *
   * @param taskId                belong to the current way point.
   * @param wayPointId            belong to the current inventory.
   * @param taskInventoryId       of the inventory for the form.
   * @param actionId              of the action which detected the form.
   * @param formId                of the form which is to be submitted.
   * @param formGroupUuid         of the form group.
   * @param data                  the json object with all the data of the form.
   * @param callback              the callback which will be called when submit form returns from backend.
   */
  void submitForm(long taskId, long wayPointId, long taskInventoryId, long actionId, long formId,
      @Nullable String formGroupUuid, @Nullable String flowId,
      @NonNull JSONObject data, @Nullable ResponseCallback callback);

  /**
   * Sends answers feedback to server.
   *
   * @param actionData which contains all the info of the flow.
   */
  void updateAnswersFlow(@NonNull ActionData actionData);

  /**
   * PATCH /way_points/:way_point_id/update_eta
   *
   * @param wayPointId       of the way point.
   * @param estimatedArrival the 'eta' time to the way point.
   */
  @WorkerThread
  @Nullable
  JSONObject updateEta(long wayPointId, long estimatedArrival);

  /**
   * PUT /tasks/:taskId/way_points/:wayPointId
   * @param wayPoint the full way point object that will be set.
   */
  void updateWayPoint(@NonNull WayPointUpdatedDataFromApp wayPoint);

}
