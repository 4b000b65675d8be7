/*
 * Bridges the org.json and Gson JSON types and reads optional values, returning null where
 * org.json would give a default. Java code calls the @JvmStatic members of the object, and Kotlin
 * code uses the top-level extensions.
 */
package evlaria.util.ext

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import java.math.BigDecimal

/**
 * JSON helpers for Java callers and for Kotlin callers that name the object.
 */
object JSONObjectExtensions {

    /**
     * The value as a BigDecimal; null when the key is missing, null or not a number.
     */
    @JvmStatic
    fun optBigDecimal(json: JSONObject, key: String): BigDecimal? =
        if (json.isNull(key)) null else json.optString(key).toBigDecimalOrNull()

    /**
     * The string value; null when the key is missing or holds JSON null (instead of "null").
     */
    @JvmStatic
    fun optStringIgnoreNull(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key)

    /**
     * A null object becomes the text null instead of throwing.
     */
    @JvmStatic
    fun stringify(json: JSONObject?): String = json?.toString() ?: "null"

    @JvmStatic
    fun toJsonArray(items: Collection<JsonObject>): JsonArray = JsonArray().apply { items.forEach { add(it) } }
}

fun JSONObject?.isNullOrEmpty(): Boolean = this == null || length() == 0

fun JsonObject?.isNullOrEmpty(): Boolean = this == null || size() == 0

/**
 * isNull is true for a missing key as well as for JSON null, so getString is reached only for a
 * present value.
 */
fun JSONObject.getStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/**
 * A present non-numeric value gives optInt's fallback of 0, not null: "abc" returns 0.
 */
fun JSONObject.getIntOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

/**
 * The number under [key]; null when it is missing or not a number.
 */
fun optFloat(json: JSONObject, key: String): Double? = json.optDouble(key).takeUnless { it.isNaN() }

/**
 * Adds the value only when the key is not there yet.
 */
fun JSONObject.putIfAbsent(key: String, value: Any) {
    // has is true even when the key holds JSON null, so such a key keeps its null value.
    if (!has(key)) {
        put(key, value)
    }
}

fun JSONArray.toStringList(): List<String> = (0 until length()).map { getString(it) }

/**
 * The array's objects; entries that are not objects are skipped.
 */
fun JSONArray.toJSONObjectList(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

fun JSONArray.toLongList(): List<Long> = (0 until length()).map { getLong(it) }

fun JSONArray.toLongArray(): LongArray = LongArray(length()) { getLong(it) }

/**
 * Round-trips through the JSON text, so the result is a separate object.
 */
fun JsonObject.toJSONObject(): JSONObject = JSONObject(toString())
