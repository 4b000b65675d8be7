/*
 * Converts org.json trees and plain maps into Gson trees by recursive descent. Objects and arrays
 * recurse into toJsonObject and toJsonArray, nested maps into fromMap, and each leaf goes through
 * a type check on Number, String, Boolean and Character. Leaves of any other type are logged and
 * dropped rather than failing the whole conversion.
 */
package evlaria.connection.http.utils;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSerializer {

    /**
     * A null value adds nothing and logs nothing, so the key is simply absent from the result;
     * other unsupported types, such as JSONObject.NULL, are logged and skipped.
     */
    public static void addPrimitiveProperty(JsonObject object, String key, Object value) {
        if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else if (value instanceof String) {
            object.addProperty(key, (String) value);
        } else if (value instanceof Boolean) {
            object.addProperty(key, (Boolean) value);
        } else if (value instanceof Character) {
            object.addProperty(key, (Character) value);
        } else if (value != null) {
            Log.e("RequestStringSerializer", "failed to add to dictionary: " + value.toString());
        }
    }

    public static JsonElement toJsonArray(JSONArray array) {
        JsonArray newArray = new JsonArray();

        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                newArray.add(toJsonObject((JSONObject) value));
            } else if (value instanceof JSONArray) {
                newArray.add(toJsonArray((JSONArray) value));
            } else if (value instanceof Number) {
                newArray.add(new JsonPrimitive((Number) value));
            } else if (value instanceof String) {
                newArray.add(new JsonPrimitive((String) value));
            } else if (value instanceof Boolean) {
                newArray.add(new JsonPrimitive((Boolean) value));
            } else if (value instanceof Character) {
                newArray.add(new JsonPrimitive((Character) value));
            } else if (JSONObject.NULL.equals(value)) {
                newArray.add(JsonNull.INSTANCE);
            } else {
                Log.e("RequestStringSerializer", "failed to add to array: " + value.toString());
            }
        }
        return newArray;
    }

    public static JsonElement toJsonObject(JSONObject jsonObject) {
        JsonObject newJsonObject = new JsonObject();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns JSONObject.NULL for an explicit null, which falls through to
            // addPrimitiveProperty and is dropped with a log entry.
            Object value = jsonObject.opt(key);

            if (value instanceof JSONObject)
                newJsonObject.add(key, toJsonObject(jsonObject.optJSONObject(key)));
            else if (value instanceof JSONArray)
                newJsonObject.add(key, toJsonArray(jsonObject.optJSONArray(key)));
            else
                addPrimitiveProperty(newJsonObject, key, value);
        }

        return newJsonObject;
    }

    public static JsonObject fromMap(Map<String, Object> map) {
        return fromMap(new JsonObject(), map);
    }

    /**
     * Fills and returns the given object, so its existing properties remain and keys in map
     * overwrite those with the same name; nested maps are cast as having String keys.
     */
    public static JsonObject fromMap(JsonObject object, Map<String, Object> map) {
        for (String key : map.keySet()) {
            Object value = map.get(key);

            if (value instanceof JSONObject)
                object.add(key, toJsonObject((JSONObject) value));
            else if (value instanceof JSONArray)
                object.add(key, toJsonArray((JSONArray) value));
            else if (value instanceof Map)
                object.add(key, fromMap((Map<String, Object>) value));
            else
                addPrimitiveProperty(object, key, value);
        }

        return object;
    }

    public static JsonElement copyJsonElement(JsonElement element) {
        if (element == null) {
            return null;
        }
        // Deep copy by serializing to text and parsing it back, so later changes to the copy never
        // reach the original.
        return JsonParser.parseString(element.toString());
    }
}
