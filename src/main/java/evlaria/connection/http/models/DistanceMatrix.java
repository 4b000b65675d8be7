/*
 * Parses a distance-matrix JSON response by reading only rows[0].elements[0]: its status string
 * and the numeric "value" inside its duration and distance objects. If any level is missing or
 * malformed, it is logged and parsing stops, so any field not yet set stays null. A null response
 * leaves even the raw JSON copy null. isDataValid accepts only status "OK" with a duration present
 * and does not look at distance.
 */
package evlaria.connection.http.models;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extract distance and duration data from json.
 * */
public class DistanceMatrix {
    private final String TAG = DistanceMatrix.class.getName();
    private String json;
    private Long duration;
    private Long distance;
    private String status;

    public DistanceMatrix(JSONObject distanceMatrixResponse) {
        if (distanceMatrixResponse == null) {
            return;
        }
        json = distanceMatrixResponse.toString();
        JSONArray rows = distanceMatrixResponse.optJSONArray("rows");
        if (rows == null || rows.length() == 0) {
            Log.e(TAG, "invalid rows");
            return;
        }
        JSONObject element = rows.optJSONObject(0);
        if (element == null) {
            Log.e(TAG, "invalid first row");
            return;
        }

        JSONArray elements = element.optJSONArray("elements");
        if (elements == null || elements.length() == 0) {
            Log.e(TAG, "invalid elements");
            return;
        }

        element = elements.optJSONObject(0);
        if (element == null) {
            Log.e(TAG, "invalid element json");
            return;
        }
        status = element.has("status") ? element.optString("status", null) : null;
        JSONObject duration = element.has("duration") ? element.optJSONObject("duration") : null;
        if (duration != null) {
            // The has check keeps the field null when "value" is absent, instead of taking
            // optLong's default of 0; {"duration":{"value":120}} stores 120.
            this.duration = duration.has("value") ? duration.optLong("value") : null;
        }
        JSONObject distance = element.has("distance") ? element.optJSONObject("distance") : null;
        if (distance != null) {
            this.distance = distance.has("value") ? distance.optLong("value") : null;
        }
    }

    public Long getDistance() {
        return distance;
    }

    public Long getDuration() {
        return duration;
    }

    public String getJson() {
        return json;
    }

    public String getStatus() {
        return status;
    }

    public boolean isDataValid() {
        // Example: {"rows":[{"elements":[{"status":"OK","duration":{"value":120}}]}]} is valid
        // even though distance stays null.
        return status != null && duration != null && "OK".equals(status);
    }

}
