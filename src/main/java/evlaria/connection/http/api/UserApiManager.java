/*
 * Builds the JSON bodies for user-level backend calls and sends them through the connection
 * inherited from BaseApiManager, turning replies into models, raw JSON objects or booleans. Two
 * sending styles are used: blocking calls return a WrappedResponse that is checked on the spot,
 * while queued posts via sendAPIPostRequestByQueue give no result back to the caller. Replies are
 * checked in layers: a null response first, then response.success(), then isSuccessResponse on the
 * JSON body. Several methods pass body-level failures to errorCallback and return null. The
 * single-sample and history location reports both build each sample with locationJson, so they
 * carry the same keys.
 */
package evlaria.connection.http.api;

import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.models.RapidSOSParams;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.device.DeviceConfiguration;
import evlaria.device.DeviceConfigurationReporterApi;
import evlaria.location.locationreport.LocationReportInfo;
import evlaria.logging.BringgLog;
import evlaria.logging.report.LastLogRequestedAtResponse;
import evlaria.models.BluetoothTrigger;
import evlaria.models.Home;
import evlaria.models.LocationReportData;
import evlaria.models.ResponseData;
import evlaria.models.User;
import evlaria.routeoptimization.RouteOptimizationResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves seven API interfaces, so callers can depend on a narrow interface while every
 * request shares one connection and one error callback.
 */
public class UserApiManager extends BaseApiManager implements HomeApi, TrafficApi, UpdateLocationApi,
    DeviceConfigurationReporterApi, EmergencyApi, LogsReportApi, TeamsApi {

  /**
   * Set once in the constructor and exposed to callers; none of the methods in this class read it.
   */
  @NonNull public final LocationReportInfo locationReportInfo;

  public UserApiManager(@NonNull HttpConnectionManager connection,
      @NonNull LastLocationProvider locationProvider,
      @NonNull LocationReportInfo locationReportInfo, @NonNull ErrorCallback errorCallback) {
    // The base class holds the connection and errorCallback fields that every method below uses.
    super(connection, locationProvider, errorCallback);
    this.locationReportInfo = locationReportInfo;
  }

  /**
   * POST /user/profile_image
   * Uploads the profile image to the backend.
   *
   * @param encodedImage the image bytes.
   */
  public WrappedResponse addProfileImage(@NonNull byte[] encodedImage) {
    // The WrappedResponse is returned unchecked, so the caller must test it for null and for
    // success itself.
    return connection.uploadImage("/user/profile_image", encodedImage, 0, false);
  }

  /**
   * GET /user/last_logs_requested_at
   * <p>
   * Requests the last log request time.
   */
  @Override
  @Nullable
  public LastLogRequestedAtResponse getLastLogsRequestedAt() {
    WrappedResponse response =
        connection.sendAPIGetRequest("/user/last_logs_requested_at", 0);
    // Takes the body through the shared base-class handler instead of the inline checks used in
    // getUser; when that handler returns null, this method returns null.
    JSONObject result =
        handleGeneralResponse(
            new ResponseData(response, "/user/last_logs_requested_at", "last_logs_requested_at"),
            null
        );
    if (result != null) {
      // optString does not throw when the key is absent, so a successful reply without the field
      // still produces a response object.
      String timestamp = result.optString("last_logs_requested_at");
      return new LastLogRequestedAtResponse(timestamp);
    }
    return null;
  }

  /**
   * GET /user/teams
   */
  @Override
  @Nullable
  public List<Home> getTeams() {
    WrappedResponse response = connection.sendAPIGetRequest("/user/teams", 0);
    JSONObject responseJson =
        handleGeneralResponse(new ResponseData(response, "/user/teams", "teams"), null);
    // A null result means either that the request failed or that the handler rejected the body; a
    // body without a "teams" array also gives null below, not an empty list.
    if (responseJson == null) {
      return null;
    }

    final JSONArray jsonArray = responseJson.optJSONArray("teams");
    if (jsonArray == null) {
      return null;
    }

    List<Home> result = new ArrayList<>(jsonArray.length());
    // Null entries and empty objects are skipped, and entries whose Home constructor throws are
    // logged and dropped. For the array [{…valid…}, {}, {…invalid…}], the list therefore holds one
    // team, and an empty array gives an empty list.
    for (int i = 0; i < jsonArray.length(); i++) {
      final JSONObject jsonObject = jsonArray.optJSONObject(i);
      if (jsonObject != null && jsonObject.length() > 0) {
        try {
          result.add(new Home(jsonObject));
        } catch (JSONException e) {
          BringgLog.error("UserApiManager", "getTeams: invalid team json response: " + jsonObject);
        }
      }
    }
    return result;
  }

  /**
   * GET /user
   */
  public User getUser() {

    WrappedResponse response = connection.sendAPIGetRequest("/user", 0);
    // A transport failure returns null without notifying anyone. Only a reply that arrives but
    // fails isSuccessResponse goes to errorCallback.
    if (response != null && response.success()) {
      JSONObject responseJson = response.getJsonContent();
      if (isSuccessResponse(responseJson)) {
        try {
          // Throws JSONException when "user" is missing or is not an object; that case is printed
          // and falls through to return null.
          return new User(responseJson.getJSONObject("user"));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        errorCallback.onApiError(new ResponseData(response, "/user", null));
      }
    }
    return null;
  }

  /**
   * Reports that home location has been reached.
   *
   * @param report of where the worker has reached.
   * @param type of home.
   * @param teamId id of team if the home is for teams feature.
   */
  @Override
  public void gotHome(@NonNull GotHomeReportModel report, String type, long timestamp,
      long teamId) {
    JsonObject json = report.toJson();
    json.addProperty("timestamp", timestamp);
    json.addProperty("type", type);
    // A team id of 0 means no team, so the key is left out of the body.
    if (teamId != 0L) {
      json.addProperty("team_id", teamId);
    }
    // Queued with a null callback, so the caller never learns whether the report was accepted.
    connection.sendAPIPostRequestByQueue("/user/got_home", json, 0, null);
  }

  /**
   * Reports that start location has been left.
   *
   * @param type of home.
   * @param teamId when got home was for teams feature.
   */
  @Override
  public void leftHome(String type, long timestamp, long teamId,
      @Nullable String wifiDetectionResult) {
    JsonObject json = new JsonObject();
    json.addProperty("timestamp", timestamp);
    json.addProperty("type", type);
    // The Wi-Fi result is sent only when it is non-null and non-empty.
    if (!TextUtils.isEmpty(wifiDetectionResult)) {
      json.addProperty("wifi_detection_result", wifiDetectionResult);
    }
    if (teamId != 0L) {
      json.addProperty("team_id", teamId);
    }
    connection.sendAPIPostRequestByQueue("/user/left_home", json, 0, null);
  }

  /**
   * POST /user/need_to_leave_view
   * Reports that the user needs to leave the view.
   */
  public void needToLeaveView(long wayPointId, int code, long userConnectionId, long sessionId) {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("way_point_id", wayPointId);
    jsonObject.addProperty("code", code);
    // The connection id and session id go out under the short keys "c" and "s"; the receiving side
    // expects these names.
    jsonObject.addProperty("c", userConnectionId);
    jsonObject.addProperty("s", sessionId);
    connection.sendAPIPostRequestByQueue("/user/need_to_leave_view", jsonObject, 0, null);
  }

  /**
   * POST /user/out_of_traffic
   * Mark the current status of the user as 'out_of_traffic'.
   */
  @Override
  public JSONObject outOfTraffic() {
    // Posts with no body; the JSON is returned only when both the transport and the body report
    // success.
    WrappedResponse response = connection.sendAPIPostRequest("/user/out_of_traffic", null, 0);
    if (response != null && response.success()) {
      JSONObject responseJson = response.getJsonContent();
      if (isSuccessResponse(responseJson)) {
        return responseJson;
      } else {
        errorCallback.onApiError(new ResponseData(response, "/user/out_of_traffic", null));
      }
    }
    return null;
  }

  /**
   * POST /user/rapid_sos
   * <p>
   * If {@code rapidSOSParams} is null the request is sent without any parameters.
   *
   * @param rapidSOSParams      the parameters of the request.
   */
  @Override
  public boolean rapidSOS(@Nullable RapidSOSParams rapidSOSParams) {
    // This request and sendLogs pass FLAG_DO_NOT_ALLOW_RETRY where the other calls pass 0.
    WrappedResponse response = connection
        .sendAPIPostRequest("/user/rapid_sos", rapidSOSParams != null ? rapidSOSParams.toJson() : null, ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);
    // Success is decided from the body alone, and response.success() is not consulted here.
    return response != null && isSuccessResponse(response.getJsonContent());
  }

  @Override
  public boolean reportDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
    JsonObject data = new JsonObject();
    // Reuses the endpoint that updateBluetoothState and updateGpsConfiguration also call; each
    // caller nests only its own fields under "configuration".
    data.add("configuration", deviceConfiguration.toJson());

    WrappedResponse response =
        connection.sendAPIPostRequest("/user/update_mobile_configuration", data, 0);
    return response != null && response.success() && isSuccessResponse(response.getJsonContent());
  }

  @Override
  public boolean sendLogs(@NonNull byte[] contentToUpload) {
    WrappedResponse response =
        connection.sendApiMultipartPost("/user/client_logs", "log", contentToUpload, null,
            "application/gzip", "logs.gz", ConnectionExecutor.FLAG_DO_NOT_ALLOW_RETRY);

    // Only transport success counts here; the reply body is not checked.
    return response != null && response.success();
  }

  @Override
  public JSONObject trafficDetected(int trafficType) {
    JsonObject trafficData = new JsonObject();
    // Sends the traffic type as a number under "traffic_type", and returns the JSON on success as
    // outOfTraffic does.
    trafficData.addProperty("traffic_type", trafficType);

    WrappedResponse response = connection
        .sendAPIPostRequest("/user/traffic_detected", trafficData, 0);
    if (response != null && response.success()) {
      JSONObject responseJson = response.getJsonContent();
      if (isSuccessResponse(responseJson)) {
        return responseJson;
      } else {
        errorCallback
            .onApiError(new ResponseData(response, "/user/traffic_detected", null));
      }
    }
    return null;
  }

  @Override
  public boolean updateBluetoothState(boolean bluetoothEnabled,
      @NonNull BluetoothTrigger btTrigger) {
    // The trigger id may be null, and in that case the "trigger" key is omitted. Example: enabled
    // with trigger 3 sends {"configuration":{"bluetooth":true,"trigger":3}}.
    Integer triggerId = btTrigger.getId();
    JsonObject configuration = new JsonObject();
    JsonObject data = new JsonObject();
    configuration.addProperty("bluetooth", bluetoothEnabled);
    if (triggerId != null) {
      configuration.addProperty("trigger", triggerId);
    }

    data.add("configuration", configuration);

    WrappedResponse response =
        connection.sendAPIPostRequest("/user/update_mobile_configuration", data, 0);
    return response != null && response.success() && isSuccessResponse(response.getJsonContent());
  }

  public boolean updateGpsConfiguration(boolean gpsEnabled) {
    JsonObject configuration = new JsonObject();
    JsonObject data = new JsonObject();
    // Produces {"configuration":{"gps":true}} or {"configuration":{"gps":false}} for the shared
    // configuration endpoint.
    configuration.addProperty("gps", gpsEnabled);
    data.add("configuration", configuration);

    WrappedResponse response =
        connection.sendAPIPostRequest("/user/update_mobile_configuration", data, 0);
    return response != null && response.success() && isSuccessResponse(response.getJsonContent());
  }

  /**
   * POST /user/update_location
   * Reports one location sample over HTTP, used when the realtime connection is down.
   *
   * @param tasks started task ids, each mapped to its way point id.
   * @param identifier sent as given under "identifier".
   */
  @Override
  public boolean updateLocation(@NonNull LocationReportData locationReportData,
      @NonNull LongSparseArray<Long> tasks, @NonNull String identifier) {
    // The started tasks are passed in separately here, while updateLocationHistory takes them from
    // each sample.
    JsonObject json = locationJson(locationReportData, tasks);
    json.addProperty("identifier", identifier);
    WrappedResponse response = connection.sendAPIPostRequest("/user/update_location", json, 0);
    return response != null && response.success() && isSuccessResponse(response.getJsonContent());
  }

  /**
   * POST /user/update_location_history
   * Sends the locations that could not be reported one by one, in a single "locations" array.
   */
  @Override
  public void updateLocationHistory(@NonNull Collection<LocationReportData> locationReportData,
      @Nullable HttpResponseCallback callback) {
    JsonArray locations = new JsonArray();
    // Each sample carries its own started tasks. An empty collection still sends {"locations":[]}.
    for (LocationReportData data : locationReportData) {
      locations.add(locationJson(data, data.getStartedTaskIds()));
    }
    JsonObject json = new JsonObject();
    json.add("locations", locations);
    // The outcome reaches only the callback; this method returns nothing.
    connection.sendAPIPostRequest("/user/update_location_history", json, 0, callback);
  }

  /**
   * POST /user/optimize_route
   * Asks the server to optimize the driver's route, from the given location when there is one.
   */
  @NonNull
  public RouteOptimizationResult optimizeRoute(@Nullable Location scheduledLocation) {
    JsonObject json = new JsonObject();
    // Without a location the body is the empty object {}, which leaves the starting point to the
    // server.
    if (scheduledLocation != null) {
      json.addProperty("lat", scheduledLocation.getLatitude());
      json.addProperty("lng", scheduledLocation.getLongitude());
    }
    WrappedResponse response = connection.sendAPIPostRequest("/user/optimize_route", json, 0);
    // Only connection failures are mapped to RESULT_FAILED_CONNECTION_ERROR here. A reply that
    // arrives is passed whole to the result constructor to interpret, so this method never returns
    // null.
    if (response == null || !response.success()) {
      return new RouteOptimizationResult(RouteOptimizationResult.RESULT_FAILED_CONNECTION_ERROR);
    }
    return new RouteOptimizationResult(response.getJsonContent());
  }

  /**
   * The body of one location sample, with the keys of the realtime location report.
   */
  private static JsonObject locationJson(@NonNull LocationReportData data,
      @Nullable LongSparseArray<Long> startedTasks) {
    JsonObject json = new JsonObject();
    json.addProperty("lat", data.getLat());
    json.addProperty("lng", data.getLng());
    json.addProperty("a", data.getAccuracy());
    json.addProperty("rt", data.getTime());
    json.addProperty("t", data.getSecondsSinceLastLocation());
    json.addProperty("a_t", data.getActivityType());
    json.addProperty("p_t", data.getParkingType());
    // The battery level goes out under "b" only when the sample has one.
    if (data.hasBatteryStatus()) {
      json.addProperty("b", data.getBattery());
    }
    // The "started_tasks" key is omitted for a null or empty map.
    if (startedTasks != null && startedTasks.size() > 0) {
      JsonArray tasks = new JsonArray();
      // LongSparseArray keeps its keys in ascending order, so tasks are listed by task id. For
      // {12→34, 13→null} the output is
      // [{"task_id":12,"way_point_id":34},{"task_id":13,"way_point_id":-1}].
      for (int i = 0; i < startedTasks.size(); i++) {
        JsonObject task = new JsonObject();
        task.addProperty("task_id", startedTasks.keyAt(i));
        task.addProperty("way_point_id", startedTasks.valueAt(i) != null ? startedTasks.valueAt(i) : -1L);
        tasks.add(task);
      }
      json.add("started_tasks", tasks);
    }
    return json;
  }
}
