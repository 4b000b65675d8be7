/*
 * Holds the sidebar's three featured option slots, and each slot may be null.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName

data class SidebarFeaturedOptions(
    @SerializedName("first") val first: SidebarOption?,
    @SerializedName("second") val second: SidebarOption?,
    @SerializedName("third") val third: SidebarOption?
) {
    /**
     * The set is valid only when all three slots are present and each passes its own check, so one
     * missing or invalid slot rejects them all.
     */
    fun isValid(): Boolean {
        return first != null && first.isValid() &&
                second != null && second.isValid() &&
                third != null && third.isValid()
    }
}
