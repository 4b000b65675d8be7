/*
 * Pre-shift assignment setting, which Gson maps to and from the strings "0", "1" and "2".
 */
package evlaria.models

import com.google.gson.annotations.SerializedName

enum class PreShiftAssignmentRule {
    @SerializedName("0") DISABLED,
    @SerializedName("1") ENABLED,
    @SerializedName("2") MANDATORY
}
