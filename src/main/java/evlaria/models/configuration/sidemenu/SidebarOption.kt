/*
 * Models one side-menu entry that Gson reads from configuration JSON. It holds a type chosen by
 * its serialized name, a badge icon URL and an optional url/title payload. isValid lets callers
 * drop entries whose type did not resolve.
 */
package evlaria.models.configuration.sidemenu

import com.google.gson.annotations.SerializedName

data class SidebarOption(
    @SerializedName("type")
    val type: Type? = null,
    @SerializedName("badge_icon_url")
    val icon: String? = null,
    @SerializedName("data")
    val data: Data? = null,
) {

    fun isValid(): Boolean {
        // An absent "type" leaves this null, and so does a name that matches no constant, so such
        // entries are reported invalid.
        return type != null
    }

    /**
     * Each constant's SerializedName is the JSON string that selects it.
     */
    enum class Type {

        @SerializedName("about")
        ABOUT,
        @SerializedName("achievements")
        ACHIEVEMENTS,
        @SerializedName("add_task")
        ADD_TASK,
        @SerializedName("call_dispatch")
        CALL_DISPATCH,
        @SerializedName("current_tasks")
        CURRENT_TASKS,
        @SerializedName("delivery_blocks")
        DELIVERY_BLOCKS,
        @SerializedName("deposits")
        DEPOSITS,
        @SerializedName("feedback")
        FEEDBACK,
        @SerializedName("floating_inventory")
        FLOATING_INVENTORY,
        @SerializedName("future_tasks")
        FUTURE_TASKS,
        @SerializedName("history")
        HISTORY,
        @SerializedName("logout")
        LOGOUT,
        @SerializedName("map")
        MAP,
        @SerializedName("messages")
        MESSAGES,
        @SerializedName("open_web_page")
        OPEN_WEB_PAGE,
        @SerializedName("options")
        OPTIONS,
        @SerializedName("payments")
        PAYMENTS,
        @SerializedName("route_optimization")
        ROUTE_OPTIMIZATION,
        @SerializedName("scan")
        SCAN,
        @SerializedName("select_route")
        SELECT_ROUTE,

        /**
         * These have no SerializedName, so JSON selects them only by their exact constant names.
         */
        DEBUG_HOME_MAP,
        DEBUG_SERVER_MENU,
        DEBUG_PREFERENCES_MENU,
    }

    /**
     * The url and title default to empty strings when absent.
     */
    data class Data(
        @SerializedName("url")
        val url: String = "",
        @SerializedName("title")
        val title: String = "",
    )
}
