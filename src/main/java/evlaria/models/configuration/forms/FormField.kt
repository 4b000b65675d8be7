/*
 * Reads one form field's settings from a JSON object as soon as it is built, turning missing
 * optional keys into defaults rather than errors. Nested objects become typed values: date
 * constraints and preview data through Gson, and a cluster as a whole nested Form.
 */
package evlaria.models.configuration.forms

import evlaria.gson.util.GsonUtil
import evlaria.logging.BringgLog
import evlaria.util.annotations.Mockable

import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.json.JSONObject

@Mockable
data class FormField(
        val jsonObject: JSONObject,
        val order: Int
) {
    /**
     * Without a key, the field's position is used instead: order 3 gives key "3".
     */
    val key = jsonObject.optString("key", order.toString())
    val label = jsonObject.optString("label")
    val type: FormFieldType = FormFieldType.getById(jsonObject.optInt("type", -1))
    val control: FormFieldControl = FormFieldControl.getById(jsonObject.optInt("control"))
    val isMandatory = jsonObject.optBoolean("mandatory", false)
    val disclaimer = jsonObject.optString("disclaimer")
    val labelTitle = jsonObject.optString("label_title")
    val regexErrorMessage = jsonObject.optString("regex_error_message")
    val disabled = jsonObject.optBoolean("disabled")

    /**
     * Treated as absent when missing, JSON null, or anything whose text is "null", so a default
     * given as the string "null" also yields null.
     */
    val defaultValue = jsonObject.opt("default_value")
            .takeUnless {
                it == null
                        || it == JSONObject.NULL
                        || it == JSONObject.NULL.toString()
                        || it.toString() == JSONObject.NULL.toString()
            }

    val listValues = mutableListOf<String>()
            .also {
                jsonObject.optJSONArray("list_values")
                        ?.apply {
                            repeat(length()) { index ->
                                it += opt(index) as String
                            }
                        }
            }

    /**
     * An empty pattern gives null; a pattern that fails to compile is logged and also gives null
     * instead of throwing.
     */
    val regex = jsonObject.optString("regex").takeIf { it.isNotEmpty() }
            ?.let {
                try {
                    Pattern.compile(it).toRegex()
                } catch (exception: PatternSyntaxException) {
                    BringgLog.error("FormField", "error in regex syntax: $it")
                    null
                }
            }

    val dateConstraints = jsonObject.optJSONObject("date_constraints")
            ?.let { GsonUtil.fromJson(it, FormFieldDateConstraints::class.java) }

    val previewData = jsonObject.optJSONObject("preview_data")
            ?.let { GsonUtil.fromJson(it, FormFieldPreviewData::class.java) }

    val cluster = jsonObject.optJSONObject("cluster")?.let {
        Form(it)
    }
}
