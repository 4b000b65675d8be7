/*
 * Groups the sidebar's optional featured options with its sections, which default to an empty
 * list.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName

data class SidebarConfiguration(
    @SerializedName("featured_options") val featuredOptions: SidebarFeaturedOptions? = null,
    @SerializedName("sections") val sections: List<SidebarSection> = emptyList()
)
