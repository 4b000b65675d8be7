/*
 * Links an action id to a list of form field keys, read by Gson.
 */
package evlaria.models.configuration.forms

import com.google.gson.annotations.SerializedName

data class FormFieldPreviewData(
        @SerializedName("action_id") val actionId: Long = 0,
        @SerializedName("form_field_keys") val formFieldKeys: List<String>? = null
)
