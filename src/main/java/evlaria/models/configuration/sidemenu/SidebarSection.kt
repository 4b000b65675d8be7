/*
 * Groups sidebar options into one section, read from an "options" array.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName

data class SidebarSection(
    @SerializedName("options")
    val options: List<SidebarOption> = emptyList()
)
