/*
 * Records break start and end through a ConnectionExecutor's request queue and fetches breaks
 * synchronously. It does not extend BaseApiManager, so no failure reaches an ErrorCallback, and
 * getBreaks signals every failure by returning null.
 */
package evlaria.connection.http.api;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import evlaria.connection.http.callbacks.ConnectionExecutor;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.models.Break;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BreaksApiManager implements BreaksApi {

    public static final String API_BREAKS = "/actual_breaks";

    public final ConnectionExecutor executor;

    public BreaksApiManager(ConnectionExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void startBreak(long breakId, double lat, double lng, long timestamp, int type) {
        // Start and end use the same PUT path and differ only in sending actual_start_* or
        // actual_end_* fields, e.g. break 7 goes to /actual_breaks/7.
        JsonObject body = new JsonObject();
        body.addProperty("actual_start_lat", lat);
        body.addProperty("actual_start_lng", lng);
        body.addProperty("actual_start_time", timestamp);
        body.addProperty("type", type);

        // No callback is passed, so the outcome of the queued PUT is not observed here.
        executor.sendAPIPutRequestByQueue(
                "/actual_breaks/" + breakId,
                body,
                0L,
                null
        );
    }

    @Override
    public void endBreak(long breakId, double lat, double lng, long timestamp, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("actual_end_lat", lat);
        body.addProperty("actual_end_lng", lng);
        body.addProperty("actual_end_time", timestamp);
        body.addProperty("type", type);

        executor.sendAPIPutRequestByQueue(
                "/actual_breaks/" + breakId,
                body,
                0L,
                null
        );
    }

    @Override
    @Nullable
    public List<Break> getBreaks() {
        WrappedResponse wrappedResponse = executor.sendAPIGetRequest(API_BREAKS, 0L);

        List<Break> breaks = null;

        // Any of these gives null: a missing response, success() being false, a body without a
        // true success flag, or a missing actual_breaks array. An empty array gives an empty list.
        if (wrappedResponse != null && wrappedResponse.success()) {
            JSONObject jsonObject = wrappedResponse.getJsonContent();
            if (jsonObject == null || !jsonObject.optBoolean("success")) return null;
            JSONArray breaksArray = jsonObject.optJSONArray("actual_breaks");

            if (breaksArray == null) return null;

            breaks = new ArrayList<>(breaksArray.length());
            for (int i = 0; i < breaksArray.length(); i++) {
                JSONObject breakJson = breaksArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped instead of failing the whole list.
                if (breakJson != null) {
                    breaks.add(new Break(breakJson));
                }
            }
        }

        return breaks;
    }
}
