/*
 * Holds a single named measurement parsed from a one-entry JSON object such as {"box": 3}, and
 * toString writes it back in the same shape.
 */
package evlaria.models.inventory

import com.google.gson.JsonObject
import evlaria.util.ext.isNullOrEmpty
import evlaria.util.ext.optFloat
import java.io.Serializable
import org.json.JSONObject

data class HandlingUnits(val name: String, val value: Float) : Serializable {

    companion object {

        @JvmStatic
        fun fromJson(json: JSONObject?): HandlingUnits? {
            val json = if (json.isNullOrEmpty()) null else json
            return json?.let {
                // Only the first key is used and any further entries are dropped; a null from
                // optFloat becomes 0f.
                val key = it.keys().next()
                HandlingUnits(key, optFloat(it, key)?.toFloat() ?: 0f)
            }
        }

        @JvmStatic
        fun fromString(json: String?): HandlingUnits? {
            // Null input, or text that fails to parse as JSON, returns null instead of throwing.
            return try {
                json?.let { JSONObject(it) }?.let { fromJson(it) }
            } catch (e: Exception) {
                null
            }
        }
    }

    internal fun toJsonObject() : JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty(name, value)
        return jsonObject
    }

    override fun toString(): String {
        return toJsonObject().toString()
    }

}
