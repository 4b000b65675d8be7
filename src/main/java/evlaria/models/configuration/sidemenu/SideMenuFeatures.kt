/*
 * Gson-mapped side-menu feature flags cover task adding, profile-image uploads, custom link
 * entries and an optional sidebar layout. customEntries is nullable, so callers must handle null
 * as well as empty.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName
import evlaria.util.annotations.Mockable

@Mockable
data class SideMenuFeatures(
    @SerializedName("add_task") val dynamicTasks: Boolean = false,
    @SerializedName("allow_adding_profile_image") val allowAddingProfileImage: Boolean = true,
    @SerializedName("custom_urls") val customEntries: List<SideMenuCustomEntryConfig>? = emptyList(),
    @SerializedName("app_2_sidebar_configuration") val sidebarConfiguration: SidebarConfiguration? = null
)
