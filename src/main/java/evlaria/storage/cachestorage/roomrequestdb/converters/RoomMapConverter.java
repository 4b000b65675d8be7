/*
 * Two Room converters that round-trip a map through Gson JSON text and pass null through in both
 * directions.
 */
package evlaria.storage.cachestorage.roomrequestdb.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Stores a string map (the request headers) as JSON text.
 */
public class RoomMapConverter {

    private final Gson gson = new Gson();

    @TypeConverter
    public String mapToString(Map<String, String> map) {
        return map != null ? gson.toJson(map) : null;
    }

    @TypeConverter
    public Map<String, String> stringToMap(String json) {
        // The TypeToken keeps the Map<String, String> type that erasure would lose, so Gson builds
        // a string map.
        return json != null ? gson.fromJson(json, new TypeToken<Map<String, String>>() { }.getType()) : null;
    }
}
