/*
 * Converts ChatMessagePayloadType values to and from JSON for Gson. Writing emits the constant's
 * name in lower case as a JSON string. Reading passes the element's string to
 * ChatMessagePayloadType.getByName.
 */
package evlaria.chat.network.api.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import evlaria.chat.enums.ChatMessagePayloadType;

import java.lang.reflect.Type;
import java.util.Locale;

public class ChatMessagePayloadTypeSerializer implements JsonSerializer<ChatMessagePayloadType>, JsonDeserializer<ChatMessagePayloadType> {

    @Override
    public ChatMessagePayloadType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The element must be one that getAsString accepts; matching the text to a constant,
        // including unknown names or case differences, is left to getByName.
        return ChatMessagePayloadType.getByName(json.getAsString());
    }

    @Override
    public JsonElement serialize(ChatMessagePayloadType src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src.name().toLowerCase(Locale.US));
    }
}
