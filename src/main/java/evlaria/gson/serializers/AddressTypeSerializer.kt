/*
 * Gson adapter that writes AddressType as its numeric id and reads it back through
 * getAddressTypeById, so the JSON holds ints rather than enum names.
 */
package evlaria.gson.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import evlaria.models.enums.AddressType
import java.lang.reflect.Type

/**
 * Writes an AddressType as its numeric id and reads it back from the id.
 */
class AddressTypeSerializer : JsonSerializer<AddressType>, JsonDeserializer<AddressType> {
    override fun serialize(src: AddressType, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.id)

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AddressType =
        AddressType.getAddressTypeById(json.asInt)
}
