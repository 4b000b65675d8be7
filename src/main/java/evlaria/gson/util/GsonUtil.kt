/*
 * Builds one shared Gson with custom adapters for AddressType, String and primitive Long, Double
 * and Int, and routes every conversion through it. Helpers turn strings, arbitrary objects and
 * org.json JSONObjects into Gson JsonObject trees, or deserialize them into typed values. The
 * JSONObject bridges go through the object's string form, so they reparse text rather than copy
 * structure.
 */
package evlaria.gson.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import evlaria.gson.serializers.AddressTypeSerializer
import evlaria.gson.serializers.DoubleTypeAdapter
import evlaria.gson.serializers.IntTypeAdapter
import evlaria.gson.serializers.LongTypeAdapter
import evlaria.gson.serializers.StringTypeAdapter
import evlaria.models.enums.AddressType
import evlaria.util.ext.StringExtensions
import java.lang.reflect.Type
import org.json.JSONObject

object GsonUtil {
    @JvmStatic
    lateinit var gson: Gson
        private set

    init {
        // HTML escaping is disabled, so characters such as < and & stay literal in output; the
        // numeric adapters are registered against primitive classes, so they match primitive-typed
        // fields.
        gson = GsonBuilder().disableHtmlEscaping().registerTypeAdapter(AddressType::class.java, AddressTypeSerializer())
            .registerTypeAdapter(String::class.java, StringTypeAdapter())
            .registerTypeAdapter(Long::class.javaPrimitiveType, LongTypeAdapter())
            .registerTypeAdapter(Double::class.javaPrimitiveType, DoubleTypeAdapter())
            .registerTypeAdapter(Int::class.javaPrimitiveType, IntTypeAdapter())
            .create()
    }

    @JvmStatic
    fun fromStringOrNew(json: String?): JsonObject {
        // Null or empty input yields an empty object instead of a parse error, while valid
        // non-object JSON such as an array makes asJsonObject throw IllegalStateException.
        return if (StringExtensions.isNullOrEmpty(json)) {
            JsonObject()
        } else {
            val element = JsonParser.parseString(json)
            element.asJsonObject
        }
    }

    @JvmStatic
    fun parseToJson(any: Any): JsonObject {
        val element = JsonParser.parseString(gson.toJson(any))
        return element.asJsonObject
    }

    @JvmStatic
    fun toJson(jsonObject: JSONObject): JsonObject {
        return fromStringOrNew(jsonObject.toString())
    }

    fun <T> fromJson(string: String, clazz: Class<T>): T {
        return gson.fromJson(string, clazz)
    }

    fun <T> fromJson(json: String, typeOfT: Type): T {
        return gson.fromJson(json, typeOfT)
    }

    fun <T> fromJson(json: JsonElement?, clazz: Class<T>): T? {
        return gson.fromJson(json, clazz)
    }

    fun <T> fromJson(json: JSONObject?, clazz: Class<T>): T? {
        return gson.fromJson(json?.toString(), clazz)
    }
}
