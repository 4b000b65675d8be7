/*
 * Parses a route-optimization response into a status code plus, when present, per-task step data.
 * The JSON constructor reads "status_code" and the "tasks_info" object, and TaskRouteInfo turns
 * each key of that object into a Long task id mapped to a Step holding eta, etl and priority. If
 * building TaskRouteInfo throws JSONException, the status becomes RESULT_FAILED_PARSING_ERROR, so
 * callers check getResultStatus before reading getTaskRouteInfo.
 */
package evlaria.routeoptimization;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteOptimizationResult {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED_NO_ACCEPTED_TASKS = 1;
    public static final int RESULT_FAILED_ONLY_ONE_TASK = 2;
    public static final int RESULT_FAILED_OVER_QUOTA = 3;
    public static final int RESULT_IN_PROGRESS = 4;
    public static final int RESULT_FAILED_NO_RESULT = 5;
    public static final int RESULT_FAILED_SERVICE_UNAVAILABLE = 6;
    public static final int RESULT_FAILED_CONNECTION_ERROR = -1;
    public static final int RESULT_FAILED_UNKNOWN_ERROR = 100;
    public static final int RESULT_FAILED_PARSING_ERROR = 200;

    public TaskRouteInfo taskRouteInfo;
    public int statusCode;

    public RouteOptimizationResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public RouteOptimizationResult(JSONObject data) {
        if (data == null) {
            statusCode = RESULT_FAILED_UNKNOWN_ERROR;
            return;
        }

        // A missing or unparseable "status_code" falls back to RESULT_FAILED_UNKNOWN_ERROR rather
        // than 0, which would read as RESULT_SUCCESS.
        statusCode = data.optInt("status_code", RESULT_FAILED_UNKNOWN_ERROR);
        JSONObject tasksInfo = data.optJSONObject("tasks_info");
        if (tasksInfo != null) {
            try {
                taskRouteInfo = new TaskRouteInfo(tasksInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                // Replaces whatever status the server sent; taskRouteInfo stays null, so
                // getTaskRouteInfo returns null.
                statusCode = RESULT_FAILED_PARSING_ERROR;
            }
        }
    }

    public int getResultStatus() {
        return statusCode;
    }

    /**
     * return ETA and ETL by task id, or null if no info provided.
     */
    @Nullable
    public Map<Long, Step> getTaskRouteInfo() {
        // Hands out the map held by TaskRouteInfo itself, so changes made by the caller show
        // through this result.
        return taskRouteInfo != null ? taskRouteInfo.stepInfoByTaskId : null;
    }

    public static class TaskRouteInfo {
        public final HashMap<Long, Step> stepInfoByTaskId = new HashMap<>();

        public TaskRouteInfo(JSONObject data) throws JSONException {

            if (data == null) {
                return;
            }
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String taskId = iterator.next();
                JSONObject stepInfo = data.optJSONObject(taskId);
                Step step = new Step(stepInfo);
                // Each JSON key must parse as a long; for example, key "42" maps to 42L. One JSON
                // object cannot hold the same key twice, so no entry is overwritten here.
                stepInfoByTaskId.put(Long.valueOf(taskId), step);
            }
        }
    }

    public static class Step {
        public final long eta;
        public final long etl;

        public final int priority;

        public Step(JSONObject data) {
            // Absent fields read as 0 through the optLong and optInt defaults.
            eta = data.optLong("eta");
            etl = data.optLong("etl");
            priority = data.optInt("priority");
        }
    }
}
