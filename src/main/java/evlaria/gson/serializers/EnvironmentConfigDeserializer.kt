/*
 * Gson deserializer that bridges to org.json: the parsed element is turned back into JSON text and
 * handed to EnvironmentConfig as a JSONObject.
 */
package evlaria.gson.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import evlaria.connection.http.models.EnvironmentConfig
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Builds the EnvironmentConfig from the endpoints file's JSON object.
 */
internal class EnvironmentConfigDeserializer : JsonDeserializer<EnvironmentConfig> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): EnvironmentConfig =
        EnvironmentConfig(JSONObject(json.toString()))
}
