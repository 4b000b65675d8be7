/*
 * Holds date limits for a form field, read by Gson from snake_case JSON keys and parcelable for
 * passing between Android components; each property may be null.
 */
package evlaria.models.configuration.forms

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
class FormFieldDateConstraints(
        @SerializedName("before") val before: Int? = null,
        @SerializedName("after") val after: Int? = null,
        @SerializedName("unit") val unit: Unit? = null,
        @SerializedName("error_message") val errorMessage: String? = null
) : Parcelable {
    /**
     * Gson maps the lowercase unit text to these constants.
     */
    enum class Unit {
        @SerializedName("days") DAYS,
        @SerializedName("months") MONTHS,
        @SerializedName("years") YEARS,
    }
}
