package evlaria.connection;

import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;
import evlaria.models.tasks.PendingTasksData;
import evlaria.models.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class which will be responsible for parsing task request data from json to objects
 */
public class TaskResponseParser {

    /**
     * Will parse task from server response data
     *
     * @param response task response data
     * @return task
     */
    @Nullable
    public static Task getTask(@Nullable final JSONObject response) {
        final Pair<Task, JSONObject> taskData = parseTaskResponse(response);
        return taskData == null ? null : taskData.getFirst();
    }

    /**
     * Will parse info of task
     *
     * @param response JSON task data
     * @return task data with both parsed object and raw json object info
     */
    @Nullable
    public static Pair<Task, JSONObject> parseTaskResponse(@Nullable final JSONObject response) {
        if (response == null) {
            return null;
        }
        // A response may have the task wrapped under "task" or sent directly. If there is no
        // "task" object, the response itself is parsed.
        final JSONObject taskData = response.optJSONObject("task");
        final JSONObject json = taskData == null ? response : taskData;
        try {
            // A missing or non-numeric "id" throws JSONException. That is logged, and null is
            // returned instead of throwing.
            return new Pair<>(new Task(json.getLong("id"), json), json);
        } catch (final JSONException e) {
            BringgLog.nonFatal("task creation", "can't parse task from json, json=" + response, e);
        }
        return null;
    }

    /**
     * Will parse pending task data
     *
     * @param response task response data
     * @return parsed pending task data
     */
    public PendingTasksData parsePendingTasksDataResponse(@Nullable final JSONObject response) {
        // Returns null for a null response. Any missing count field becomes 0 through optInt.
        return response != null ? new PendingTasksData(response.optInt("preparing_tasks_count"),
                response.optInt("ready_tasks_count"),
                response.optInt("drivers_in_store")) : null;
    }

    /**
     * Will parse tasks data from json
     *
     * @param response server data in json format
     * @return valid tasks mapped to their raw json data
     */
    @Nullable
    public Map<Task, JSONObject> parseTasksResponse(@Nullable final JSONArray response) {
        if (response == null) {
            return null;
        }
        // The LinkedHashMap keeps tasks in the order the server sent them. Tasks that count as
        // equal keys replace earlier ones, so the last one wins.
        final Map<Task, JSONObject> tasks = new LinkedHashMap<>();
        for (int i = 0; i < response.length(); i++) {
            try {
                final Pair<Task, JSONObject> taskJsonPair = parseTaskResponse(response.getJSONObject(i));
                // Entries that fail to parse or are not valid are skipped without stopping the
                // loop, so a bad element never drops the whole list.
                if (taskJsonPair != null && taskJsonPair.getFirst().isValid()) {
                    tasks.put(taskJsonPair.getFirst(), taskJsonPair.getSecond());
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty or entirely invalid array gives an empty map, not null.
        return tasks;
    }
}
