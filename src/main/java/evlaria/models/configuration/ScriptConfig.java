/*
 * Builds a map of action scripts keyed by id from a JSON array. Non-object elements are skipped
 * quietly, while entries without an id or with empty script text are logged and skipped. Name and
 * version fall back to "unknown" when missing. A repeated id keeps the last valid entry.
 */
package evlaria.models.configuration;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.logging.BringgLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ScriptConfig {

    private static final String TAG = "ScriptConfig";

    /**
     * Long.MIN_VALUE marks a missing or non-numeric id, so a script whose real id equals this
     * value is rejected as well.
     */
    public static final long INVALID_SCRIPT_ID = Long.MIN_VALUE;


    @NonNull
    private final Map<Long, ActionScript> scriptsById = new HashMap<>();

    public ScriptConfig() {
    }

    public ScriptConfig(@Nullable JSONArray scriptJsonArray) {
        if (scriptJsonArray == null) {
            return;
        }

        for (int i = 0; i < scriptJsonArray.length(); i++) {
            JSONObject scriptJson = scriptJsonArray.optJSONObject(i);
            if (scriptJson == null) {
                continue;
            }

            long id = scriptJson.optLong("id", INVALID_SCRIPT_ID);
            String name = scriptJson.optString("name", "unknown");
            String version = scriptJson.optString("version", "unknown");
            String script = scriptJson.optString("script");
            // optString returns an empty string when "script" is absent, so TextUtils.isEmpty
            // catches missing scripts as well as empty ones.
            if (id == INVALID_SCRIPT_ID || TextUtils.isEmpty(script)) {
                BringgLog.error(TAG, "error parsing action script - got empty script, scriptId=" + id + ", scriptVersion=" + version);
                continue;
            }


            scriptsById.put(id, new ActionScript(id, name, version, script));
        }
    }

}
