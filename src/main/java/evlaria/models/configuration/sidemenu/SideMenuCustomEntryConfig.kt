/*
 * Describes one Gson-mapped custom side-menu entry made of a url, a title and an icon.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName
import evlaria.util.Utils

data class SideMenuCustomEntryConfig(
    @SerializedName("url") val url: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("icon") val icon: String = ""
) {
    /**
     * The icon is not checked, and a blank title fails no matter what the url is.
     */
    fun isValid() = title.isNotBlank() && Utils.isValidUrl(url)
}
