/*
 * Lets Gson fill String fields from any scalar JSON value, so a JSON null never reaches the model
 * as a null; strings are written back unchanged.
 */
package evlaria.gson.serializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads JSON null as an empty string and numbers or booleans as their text.
 */
class StringTypeAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }

    /**
     * A number comes through nextString as its JSON text, so 12.5 gives "12.5"; an object or an
     * array makes nextString throw.
     */
    override fun read(reader: JsonReader): String = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            ""
        }
        JsonToken.BOOLEAN -> reader.nextBoolean().toString()
        else -> reader.nextString()
    }
}
