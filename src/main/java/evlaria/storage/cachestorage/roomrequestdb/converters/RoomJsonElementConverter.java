/*
 * Converts between Gson JsonElement trees and JSON text so Room can store JsonElement fields as
 * strings. Loading parses the text with org.json, then the two recursive fromJSON overloads copy
 * that tree into Gson types, calling each other for nested objects and arrays. Storing writes
 * Gson's compact text.
 */
package evlaria.storage.cachestorage.roomrequestdb.converters;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RoomJsonElementConverter {

    /**
     * Each key is copied with its value converted to the matching Gson type, recursing into nested
     * objects and arrays. A value that fits no branch, such as JSONObject.NULL, is skipped, so
     * {"a":null} becomes {}.
     */
    public static JsonElement fromJSON(JSONObject jsonObject) {
        JsonObject jsonElement = new JsonObject();
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object o = jsonObject.opt(key);
            if (o instanceof JSONObject) {
                jsonElement.add(key, fromJSON(jsonObject.optJSONObject(key)));
            } else if (o instanceof JSONArray) {
                jsonElement.add(key, fromJSON(jsonObject.optJSONArray(key)));
            } else if (o instanceof Number) {
                jsonElement.addProperty(key, (Number) o);
            } else if (o instanceof String) {
                jsonElement.addProperty(key, (String) o);
            } else if (o instanceof Boolean) {
                jsonElement.addProperty(key, (Boolean) o);
            } else if (o instanceof Character) {
                jsonElement.addProperty(key, (Character) o);
            }

        }
        return jsonElement;
    }

    public static JsonElement fromJSON(JSONArray jsonArray) {
        JsonArray jsonElement = new JsonArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Unmatched values like JSONObject.NULL are added as JsonNull, so every element
            // keeps its index, e.g. [1, null, 2] stays [1, null, 2].
            Object o = jsonArray.opt(i);
            if (o instanceof JSONObject) {
                jsonElement.add(fromJSON((JSONObject) o));
            } else if (o instanceof JSONArray) {
                jsonElement.add(fromJSON((JSONArray) o));
            } else if (o instanceof Number) {
                jsonElement.add(new JsonPrimitive((Number) o));
            } else if (o instanceof String) {
                jsonElement.add(new JsonPrimitive((String) o));
            } else if (o instanceof Boolean) {
                jsonElement.add(new JsonPrimitive((Boolean) o));
            } else if (o instanceof Character) {
                jsonElement.add(new JsonPrimitive((Character) o));
            } else {
                jsonElement.add(JsonNull.INSTANCE);
            }
        }
        return jsonElement;
    }

    @TypeConverter
    public String jsonElementToString(JsonElement jsonElement) {
        // A null element becomes a null column value rather than the text "null".
        return jsonElement != null ? jsonElement.toString() : null;
    }

    @TypeConverter
    public JsonElement stringToJsonElement(String jsonString) {
        try {
            // A JSON object, array or primitive at the top level is parsed.
            if (TextUtils.isEmpty(jsonString)) {
                // Both a null and an empty string read back as null, matching the null handling in
                // jsonElementToString.
                return null;
            }
            Object value = new JSONTokener(jsonString).nextValue();
            if (value instanceof JSONObject) {
                return fromJSON((JSONObject) value);
            }
            if (value instanceof JSONArray) {
                return fromJSON((JSONArray) value);
            }
            // A top-level primitive is wrapped in a one-element array so the array overload's type
            // checks, including its JsonNull fallback, convert it. For example, "42" becomes [42]
            // and element 0 is JsonPrimitive 42.
            return fromJSON(new JSONArray().put(value)).getAsJsonArray().get(0);
        } catch (JSONException e) {
            // Malformed text is only logged and falls through to return null, so a bad stored
            // value loads as null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }

}
