/*
 * One part of a formatted address: which address key it shows, whether a title is shown, and the
 * delimiter that follows the title. The constructor reads these from JSON with defaults, turning a
 * missing or null key into an empty string.
 */
package evlaria.models.configuration;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class AddressFormatItem {

    public static final String PARAM_NAME_KEY = "key";
    public static final String PARAM_NAME_TITLE = "title";
    public static final String PARAM_NAME_DELIMITER = "delimiter";

    public static final boolean DEFAULT_TITLE_ENABLED = false;
    public static final String DEFAULT_DELIMITER = ":";

    /**
     * Known values the key field may hold.
     */
    public static final String KEY_HOUSE_NUMBER = "house_number";
    public static final String KEY_STREET = "street";
    public static final String KEY_CITY = "city";
    public static final String KEY_DISTRICT = "district";
    public static final String KEY_NEIGHBORHOOD = "neighborhood";

    /**
     * Stays empty when the JSON key is missing or null.
     */
    private String key = "";
    private boolean titleEnabled = DEFAULT_TITLE_ENABLED;
    private String delimiter = DEFAULT_DELIMITER;

    public String getDelimiter() {
        return delimiter;
    }

    public String getKey() {
        return key;
    }

    public boolean isTitleEnabled() {
        return titleEnabled;
    }

    public AddressFormatItem(@NonNull JSONObject jsonObject) {
        final String jsonKey = jsonObject.optString(PARAM_NAME_KEY);
        // JSONObject.NULL.toString() is "null", so a JSON null (or the literal string "null")
        // gives "" rather than the text "null"; a missing key also gives "" through the fallback.
        this.key = JSONObject.NULL.toString().equals(jsonKey) ? "" : jsonObject.optString(PARAM_NAME_KEY, "");
        this.titleEnabled = jsonObject.optBoolean(PARAM_NAME_TITLE, DEFAULT_TITLE_ENABLED);
        this.delimiter = jsonObject.optString(PARAM_NAME_DELIMITER, DEFAULT_DELIMITER);
    }

}
