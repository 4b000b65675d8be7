/*
 * Lenient Gson adapters for Long, Int and Double that share one reader: JSON null or an empty
 * string becomes the type's zero, and anything else goes through the subclass's parse function.
 */
package evlaria.gson.serializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a number, or a number written as a string; null and an empty string read as 0.
 */
abstract class LenientNumberTypeAdapter<T : Number>(private val parse: (String) -> T, private val zero: T) : TypeAdapter<T>() {
    override fun write(out: JsonWriter, value: T?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): T {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return zero
        }
        // nextString also accepts a number token and returns its text, so 5 and "5" read alike.
        val text = reader.nextString()
        return if (text.isEmpty()) zero else parse(text)
    }
}

/**
 * Falls back through Double, so "12.7" reads as 12, truncated; non-numeric text still throws.
 */
class LongTypeAdapter : LenientNumberTypeAdapter<Long>({ it.toLongOrNull() ?: it.toDouble().toLong() }, 0L)

class IntTypeAdapter : LenientNumberTypeAdapter<Int>({ it.toIntOrNull() ?: it.toDouble().toInt() }, 0)

class DoubleTypeAdapter : LenientNumberTypeAdapter<Double>(String::toDouble, 0.0)
