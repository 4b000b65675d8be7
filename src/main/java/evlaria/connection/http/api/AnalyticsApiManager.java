/*
 * Turns analytics and beacon events into JSON bodies and posts them synchronously through the
 * shared HttpConnectionManager. Most methods either serialize a model with the injected Gson or
 * build the JSON by hand, then discard the reply. Only the events-count report inspects its reply,
 * and it passes a delivered reply with an unsuccessful body to the ErrorCallback. Region detection
 * flattens the step history into an array and adds timing and geofence details only when steps
 * remain after nulls are removed.
 */
package evlaria.connection.http.api;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import evlaria.ErrorCallback;
import evlaria.analytics.TaskEvent;
import evlaria.analytics.events.LocationEvent;
import evlaria.analytics.task_broadcast.TaskBroadcastEvent;
import evlaria.connection.http.base.HttpConnectionManager;
import evlaria.connection.http.models.BeaconEventExtrasRequest;
import evlaria.connection.http.models.BeaconEventRequest;
import evlaria.connection.http.models.ReportBeaconEventsRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.controllers.LastLocationProvider;
import evlaria.location.beacon.BeaconEvent;
import evlaria.location.regiondetection.SmartAlertData;
import evlaria.location.regiondetection.StepItem;
import evlaria.logging.BringgLog;
import evlaria.models.ResponseData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnalyticsApiManager extends BaseApiManager implements AnalyticsApi {

    /**
     * Used for every model-to-JSON conversion here, so its configuration and the models' fields
     * decide the keys that are sent.
     */
    @NonNull
    public final Gson gson;

    public AnalyticsApiManager(@NonNull HttpConnectionManager connection,
                               @NonNull LastLocationProvider lastLocationProvider,
                               @NonNull Gson gson,
                               @NonNull ErrorCallback errorCallback) {
        super(connection, lastLocationProvider, errorCallback);
        this.gson = gson;
    }

    @Override
    public void reportBeaconAlertToBeaconsApi(
            int alertType,
            @NonNull String beaconId,
            boolean workingHours,
            boolean bigHorizontalAccuracy,
            @Nullable Double beaconConfidence,
            @Nullable Location lastMobileLocation,
            @Nullable Float beaconProximityMeters
    ) {
        // When no last location is known, latitude, longitude, accuracy and fix time are all
        // passed as null rather than zero.
        BeaconEventExtrasRequest beaconEventExtrasRequest = new BeaconEventExtrasRequest(
                beaconId,
                workingHours,
                bigHorizontalAccuracy,
                beaconConfidence,
                lastMobileLocation == null ? null : lastMobileLocation.getLatitude(),
                lastMobileLocation == null ? null : lastMobileLocation.getLongitude(),
                lastMobileLocation == null ? null : lastMobileLocation.getAccuracy(),
                lastMobileLocation == null ? null : lastMobileLocation.getTime(),
                beaconProximityMeters
        );
        BeaconEventRequest beaconEventRequest = new BeaconEventRequest(alertType, beaconEventExtrasRequest);
        JsonObject requestBodyJson = gson.toJsonTree(beaconEventRequest).getAsJsonObject();

        // The reply is ignored; this path is one that the retry policy resends once after a first
        // failure.
        connection.sendAPIPostRequest(PATH_REPORT_BEACON_EVENT_BEACONS_API, requestBodyJson, 0);
    }

    @Override
    public void reportBeaconEventsToAnalyticsApi(BeaconEvent[] beaconEvents) {
        try {
            // Conversion from the raw array happens inside the try, so a NullPointerException
            // during conversion, serialization or sending is logged instead of propagating.
            ReportBeaconEventsRequest reportBeaconEventsRequest = ReportBeaconEventsRequest.Companion.fromBeaconEvents(beaconEvents);
            JsonObject requestBodyJson = gson.toJsonTree(reportBeaconEventsRequest).getAsJsonObject();
            connection.sendAPIPostRequest(PATH_REPORT_BEACON_EVENTS_ANALYTICS_API, requestBodyJson, 0);
        } catch (NullPointerException e) {
            BringgLog.error(
                    "BeaconEventsReport",
                    new StringBuilder("we should absolutely shouldn't get here, wtf. ")
                            .append(e.getMessage())
                            .toString()
            );
        }
    }

    @Override
    public void reportEventsCount(long events, long counter, long s, long e) {

        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("events", events);
        jsonObject.addProperty("counter", counter);
        jsonObject.addProperty("s", s);
        jsonObject.addProperty("e", e);


        WrappedResponse response = connection.sendAPIPostRequest(PATH_REPORT_EVENTS_COUNT, jsonObject, 0);

        // An error is reported only when a response exists, its success() is true and its body
        // fails isSuccessResponse, e.g. {"rc":2}. A null response is dropped silently.
        if (response != null && response.success() && !isSuccessResponse(response.getJsonContent())) {
            errorCallback.onApiError(new ResponseData(response, PATH_REPORT_EVENTS_COUNT, null));
        }
    }

    @Override
    public void reportTaskEvent(@NonNull TaskEvent taskEvent) {

        // TaskEvent builds its own JSON instead of going through Gson.
        JsonObject jsonObject = taskEvent.toJson();

        connection.sendAPIPostRequest(PATH_REPORT_TASK_EVENTS, jsonObject, 0);
    }

    @Override
    public void reportTaskBroadcast(@NonNull TaskBroadcastEvent taskBroadcastEvent) {

        JsonObject jsonObject = gson.toJsonTree(taskBroadcastEvent).getAsJsonObject();

        connection.sendAPIPostRequest(PATH_REPORT_TASK_BROADCAST, jsonObject, 0);
    }

    @Override
    public void reportLocationEvent(@NonNull LocationEvent locationEvent) {
        JsonObject jsonObject = gson.toJsonTree(locationEvent).getAsJsonObject();

        connection.sendAPIPostRequest(PATH_REPORT_LOCATION_EVENT, jsonObject, 0);
    }

    @Override
    public void reportRegionDetection(List<StepItem> steps, SmartAlertData smartAlertData) {
        JsonObject jsonObject = new JsonObject();

        // smartAlertData must be non-null, because it is read before any check.
        jsonObject.addProperty("action_type", smartAlertData.getTransitionType());

        long homeId = smartAlertData.getHomeId();
        // A non-zero home id sends only home_id. Otherwise the report is tied to a task and
        // waypoint, e.g. home id 0 with task 12 and waypoint 40 sends task_id 12 and way_point_id
        // 40.
        if (homeId != 0) {
            jsonObject.addProperty("home_id", homeId);
        } else {
            jsonObject.addProperty("task_id", smartAlertData.getTaskId());
            jsonObject.addProperty("way_point_id", smartAlertData.getWaypointId());
        }

        JsonObject extras = new JsonObject();

        JsonArray jsonSteps = new JsonArray();

        if (steps != null && !steps.isEmpty()) {
            // Nulls are removed from the caller's list in place. A list that held only nulls then
            // skips the extras entirely.
            steps.removeAll(Collections.singleton(null));

            if (!steps.isEmpty()) {
                LinkedList<StepItem> stepList = new LinkedList<>(steps);

                for (StepItem stepItem : stepList) {

                    if (stepItem == null) continue;

                    JsonObject jsonStep = new JsonObject();

                    // A step that carries alert data starts from that data's JSON. The id and ts
                    // fields are then added and replace any keys of the same name.
                    SmartAlertData data = stepItem.getData();
                    if (data != null) {
                        jsonStep = data.toJson();
                    }

                    jsonStep.addProperty("id", stepItem.getStep());
                    jsonStep.addProperty("ts", stepItem.getCurrentTs());

                    jsonSteps.add(jsonStep);
                }

                // Time between the first and the last step, in seconds
                long totalDuration = stepList.getLast().getCurrentTs() - stepList.getFirst().getCurrentTs();
                // Timestamps are treated as milliseconds and divided as integers, e.g. first 1000
                // and last 62500 give 61500 / 1000 = 61. List order, not the smallest and largest
                // values, decides the span.
                extras.addProperty("total_time", totalDuration / 1000);

                extras.addProperty("triggered_ts", smartAlertData.getTriggeredTs() );
                // getGeofence() is dereferenced without a check, so the alert data must carry a
                // geofence whenever steps are present.
                extras.addProperty("radius", smartAlertData.getGeofence().getRadius());
                extras.addProperty("trigger_type", smartAlertData.getTriggerType());
            }
        }

        // The steps array is always sent, and is empty when there are no usable steps. total_time,
        // triggered_ts, radius and trigger_type are sent only when steps remain.
        extras.add("steps", jsonSteps);

        jsonObject.add("extras", extras);

        connection.sendAPIPostRequest(PATH_REPORT_REGION_DETECTION, jsonObject, 0);
    }
}
