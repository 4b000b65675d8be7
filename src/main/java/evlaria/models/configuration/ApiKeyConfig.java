/*
 * Holds the Google Distance Matrix API key read from the configuration JSON, or an empty string
 * when it is missing. The key is nested as google_distance_matrix.api_key.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ApiKeyConfig {

    public static final String PARAM_NAME_API_KEY =
            "api_key";

    public static final String PARAM_NAME_GOOGLE_DISTANCE_MATRIX =
            "google_distance_matrix";

    public static final String PARAM_NAME_GOOGLE_PLACES =
            "google_places";

    public static final String PARAM_NAME_GOOGLE_DIRECTIONS =
            "google_directions";

    public static final String DEFAULT_GOOGLE_DISTANCE_MATRIX = "";

    private final String googleDistanceMatrixKey;

    /**
     * Without JSON, the key is the empty default.
     */
    public ApiKeyConfig() {
        googleDistanceMatrixKey = DEFAULT_GOOGLE_DISTANCE_MATRIX;
    }

    @NonNull
    public String getGoogleDistanceMatrixKey() {
        return googleDistanceMatrixKey;
    }

    /**
     * json must be non-null. If the google_distance_matrix object is missing or api_key is absent,
     * the key becomes "".
     */
    public ApiKeyConfig(JSONObject json) {
        JSONObject distanceMatrixObj = json.optJSONObject(PARAM_NAME_GOOGLE_DISTANCE_MATRIX);

        if (distanceMatrixObj != null) {
            googleDistanceMatrixKey = distanceMatrixObj.optString(PARAM_NAME_API_KEY,
                    DEFAULT_GOOGLE_DISTANCE_MATRIX);
        } else {
            googleDistanceMatrixKey = DEFAULT_GOOGLE_DISTANCE_MATRIX;
        }
    }
}
