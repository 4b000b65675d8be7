/*
 * Parcelable value pairing a field value with a title localization key and a default title, built
 * from JSON by fromJson.
 */
package evlaria.models.configuration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class DynamicAcceptGenericField(
        val value: String,
        val titleLocalizationKey: String,
        val titleLocalizationDefaultValue: String
) : Parcelable {
    companion object {
        /**
         * optString gives an empty string for a missing key, so a partial object still builds
         * without throwing.
         */
        fun fromJson(json: JSONObject): DynamicAcceptGenericField {
            return DynamicAcceptGenericField(
                    value = json.optString("value"),
                    titleLocalizationKey = json.optString("title_localization_key"),
                    titleLocalizationDefaultValue = json.optString("title_localization_default_value")
            )
        }
    }

    override fun describeContents() = 0
}
