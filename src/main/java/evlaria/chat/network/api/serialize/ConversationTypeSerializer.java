/*
 * Converts ConversationType values to and from JSON for Gson. Writing emits the constant's name in
 * lower case as a JSON string. Reading hands the element's string to ConversationType.getByName.
 */
package evlaria.chat.network.api.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import evlaria.chat.enums.ConversationType;

import java.lang.reflect.Type;
import java.util.Locale;

public class ConversationTypeSerializer implements JsonSerializer<ConversationType>, JsonDeserializer<ConversationType> {

    @Override
    public ConversationType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be one that getAsString accepts; how unknown or differently cased names
        // map to a constant is decided by getByName.
        return ConversationType.getByName(json.getAsString());
    }

    @Override
    public JsonElement serialize(ConversationType src, Type typeOfSrc, JsonSerializationContext context) {
        // Lower-casing with Locale.US gives the same output on every device, whatever the default
        // locale's casing rules are.
        return context.serialize(src.name().toLowerCase(Locale.US));
    }
}
