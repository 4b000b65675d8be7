/*
 * Describes how an address is rendered from parts: whether formatting is enabled, the string
 * joining the parts, and an ordered array of AddressFormatItem entries. The JSON constructor
 * accepts null and then uses the defaults. It always leaves a non-null items array, while the
 * no-argument constructor leaves the items null.
 */
package evlaria.models.configuration;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressFormat {

    /**
     * Default joiner between address parts is a newline.
     */
    public static final String DEFAULT_DELIMITER = "\n";

    public static final String PARAM_NAME_DELIMITER = "delimiter";
    public static final String PARAM_NAME_ENABLED = "enabled";
    public static final String PARAM_NAME_VALUES = "values";

    private final String TAG = "AddressFormat";
    public static final boolean DEFAULT_ENABLED = false;

    private String delimiter = DEFAULT_DELIMITER;
    private boolean enabled = DEFAULT_ENABLED;
    /**
     * Stays null only when the no-argument constructor is used.
     */
    private AddressFormatItem[] addressFormatItems = null;

    public AddressFormat() {
    }

    public AddressFormatItem[] getAddressFormatItems() {
        return addressFormatItems;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null argument is replaced by an empty object, so every field gets its default and items
     * become an empty array.
     */
    public AddressFormat(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }

        delimiter = json.optString(PARAM_NAME_DELIMITER, DEFAULT_DELIMITER);

        enabled = json.optBoolean(PARAM_NAME_ENABLED, DEFAULT_ENABLED);

        final JSONArray values = json.optJSONArray(PARAM_NAME_VALUES);

        //without values, an empty array is kept instead of null
        if (values != null) {
            // Slots for elements that are not JSON objects stay null, so callers of
            // getAddressFormatItems must handle null entries. For example, [{...}, 5] gives a
            // length-2 array whose second slot is null.
            addressFormatItems = new AddressFormatItem[values.length()];

            for (int i = 0; i < values.length(); i++) {
                final JSONObject addressFormatItemJson = values.optJSONObject(i);
                if (addressFormatItemJson != null) {
                    addressFormatItems[i] = new AddressFormatItem(addressFormatItemJson);
                } else {
                    // Logged and left null rather than dropping the slot, so each item keeps its
                    // JSON index.
                    Log.e(TAG, "value is null, index = " + i);
                }
            }
        } else {
            addressFormatItems = new AddressFormatItem[0];
        }
    }
}
