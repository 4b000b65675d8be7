/*
 * Maps window ids to window strings read from a "window_list" JSON array, and holds an enabled
 * flag; the no-arg constructor leaves it disabled with an empty map.
 */
package evlaria.models.configuration;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Config to get window modes
 *
 */
public class WindowMode {
    /*--------------------------------------------------------------------------------------------
     |	P R I V A T E   S T A T I C
     *-------------------------------------------------------------------------------------------*/

    private static final boolean DEFAULT_WINDOW_MODE_ENABLED = false;

    /*--------------------------------------------------------------------------------------------
     |	P U B L I C
     *-------------------------------------------------------------------------------------------*/

    public boolean enabled = DEFAULT_WINDOW_MODE_ENABLED;
    public HashMap<Integer, String> windows = new HashMap<>();

    public WindowMode(JSONObject windowObject) {
        // A missing "enabled" key gives false, which matches DEFAULT_WINDOW_MODE_ENABLED.
        this.enabled = windowObject.optBoolean("enabled");
        this.windows = new HashMap<>();
        JSONArray windowsList = windowObject.optJSONArray("window_list");
        if (windowsList != null) {
            for (int windowIndex = 0; windowIndex < windowsList.length(); windowIndex++) {
                JSONObject windowData = windowsList.optJSONObject(windowIndex);
                // An entry with no "id" is stored under 0, and a repeated id overwrites the
                // earlier window, so the last entry with a given id wins.
                windows.put(windowData.optInt("id"), windowData.optString("window"));
            }
        }
    }

    public WindowMode() {
    }

}
