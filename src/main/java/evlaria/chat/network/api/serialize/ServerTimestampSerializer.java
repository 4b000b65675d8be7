/*
 * Gson adapter for Date fields that writes and reads the server's fixed timestamp pattern, always
 * in UTC. Each call builds its own formatter, so a single adapter instance can be registered once
 * and used from any thread.
 */
package evlaria.chat.network.api.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Maps a server timestamp to and from its JSON string form, UTC with milliseconds
 * (2020-01-31T13:45:00.123Z).
 */
public class ServerTimestampSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    private static SimpleDateFormat format() {
        // A new instance per call: SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' in the pattern is only literal text, so this zone setting is what makes times
        // read and write as UTC; without it, the device's zone would shift them.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // A string without milliseconds, or with an offset such as +02:00 in place of Z, does
            // not match the pattern and fails to parse.
            return format().parse(json.getAsString());
        } catch (ParseException e) {
            // Wrapping the error in JsonParseException lets Gson report the bad value through its
            // own exception type.
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(format().format(src));
    }
}
