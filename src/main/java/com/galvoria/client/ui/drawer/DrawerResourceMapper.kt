/*
 * Turns a sidebar option's type into the Android resources the drawer needs to show it: a title
 * string, a view id and an icon string. Three read-only tables keyed by the option type back the
 * three lookup functions, so the calls share no mutable state and can be made in any order. Every
 * lookup yields 0 when the type is null or absent from its table, and callers must read 0 as "no
 * resource", since Android never assigns 0 to a real resource.
 */
package com.galvoria.client.ui.drawer

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.galvoria.client.R.id
import com.galvoria.client.R.string
import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.models.configuration.sidemenu.SidebarOption.Type.*

object DrawerResourceMapper {
    // Title string per option type; the key type is inferred as nullable because of the null
    // entry, so a null type maps to 0 rather than failing the lookup. OPEN_WEB_PAGE also maps to
    // 0, so a caller gets no title resource for it and must label it some other way.
    private val typeToTitleMap = hashMapOf(
            ABOUT to string.drawer_about,
            ACHIEVEMENTS to string.drawer_achievements,
            ADD_TASK to string.drawer_add_task,
            CALL_DISPATCH to string.sidebar_option_title_call_dispatch,
            CURRENT_TASKS to string.drawer_my_tasks,
            DELIVERY_BLOCKS to string.drawer_delivery_blocks,
            DEPOSITS to string.drawer_deposits,
            FEEDBACK to string.drawer_feedback,
            FLOATING_INVENTORY to string.sidebar_option_title_floating_inventory,
            FUTURE_TASKS to string.drawer_future_tasks,
            HISTORY to string.drawer_stats,
            LOGOUT to string.drawer_logout,
            MAP to string.drawer_map_view,
            MESSAGES to string.messaging_center_title,
            OPEN_WEB_PAGE to 0,
            OPTIONS to string.action_settings,
            PAYMENTS to string.drawer_payments,
            ROUTE_OPTIMIZATION to string.drawer_route_optimization,
            SCAN to string.drawer_scan,
            SELECT_ROUTE to string.select_route,
            DEBUG_HOME_MAP to string.title_activity_home_map,
            DEBUG_SERVER_MENU to string.drawer_change_server,
            DEBUG_PREFERENCES_MENU to string.drawer_preferences,
            null to 0
    )
    // View ids for the drawer items, keyed the same way; each listed type gets its own id, so an
    // id read back from a clicked view can be matched to one option type.
    private val typeToIdMap = hashMapOf(
            ABOUT to id.drawer_item_id_about,
            ACHIEVEMENTS to id.drawer_item_id_achievements,
            ADD_TASK to id.drawer_item_id_create_order,
            CALL_DISPATCH to id.drawer_item_id_call_dispatch,
            CURRENT_TASKS to id.drawer_item_id_orders,
            DELIVERY_BLOCKS to id.drawer_item_id_delivery_blocks,
            DEPOSITS to id.drawer_item_id_deposits,
            FEEDBACK to id.drawer_item_id_send_feedback,
            FLOATING_INVENTORY to id.drawer_item_id_floating_inventory_list,
            FUTURE_TASKS to id.drawer_item_id_future_orders,
            HISTORY to id.drawer_item_id_history,
            LOGOUT to id.drawer_item_id_switch_user,
            MAP to id.drawer_item_id_map,
            MESSAGES to id.drawer_item_id_messaging,
            OPEN_WEB_PAGE to id.drawer_item_id_custom_url,
            OPTIONS to id.drawer_item_id_settings,
            PAYMENTS to id.drawer_item_id_payments,
            ROUTE_OPTIMIZATION to id.drawer_item_id_optimization,
            SCAN to id.drawer_item_id_scan,
            SELECT_ROUTE to id.drawer_item_id_select_route,
            DEBUG_HOME_MAP to id.drawer_item_id_home_map,
            DEBUG_SERVER_MENU to id.drawer_item_id_change_server,
            DEBUG_PREFERENCES_MENU to id.drawer_item_id_preferences,
            null to 0
    )
    // Icons are kept as string resources, not drawables; some types share an icon, for example
    // both debug menus use the same info icon.
    private val typeToIconMap = hashMapOf(
            ABOUT to string.fa_icon_drawer_about,
            ACHIEVEMENTS to string.fa_icon_drawer_achievements,
            ADD_TASK to string.fa_icon_drawer_add_order,
            CALL_DISPATCH to string.fa_icon_drawer_call_dispatch,
            CURRENT_TASKS to string.fa_icon_drawer_orders,
            DELIVERY_BLOCKS to string.fa_icon_drawer_delivery_blocks,
            DEPOSITS to string.fa_icon_drawer_delivery_blocks,
            FEEDBACK to string.fa_icon_drawer_feedback,
            FLOATING_INVENTORY to string.fa_icon_drawer_floating_inventory,
            FUTURE_TASKS to string.fa_icon_drawer_future_orders,
            HISTORY to string.fa_icon_drawer_statistics,
            LOGOUT to string.fa_icon_drawer_logout,
            MAP to string.fa_icon_map_closed,
            MESSAGES to string.fa_icon_drawer_messages,
            OPEN_WEB_PAGE to string.fa_icon_drawer_url,
            OPTIONS to string.fa_icon_drawer_settings,
            PAYMENTS to string.fa_coins,
            ROUTE_OPTIMIZATION to string.fa_icon_drawer_route_optimization,
            SCAN to string.fa_icon_drawer_scan,
            SELECT_ROUTE to string.fa_icon_drawer_choose_run,
            DEBUG_HOME_MAP to string.fa_icon_home,
            DEBUG_SERVER_MENU to string.fa_icon_drawer_info,
            DEBUG_PREFERENCES_MENU to string.fa_icon_drawer_info,
            null to 0
    )

    // Returns the icon string resource for the option's type, or 0 when the type has no entry.
    @StringRes
    fun icon(option: SidebarOption): Int {
        return typeToIconMap[option.type] ?: 0
    }

    // Returns the view id for the option's type, or 0 for an unmapped type, which no real view
    // carries.
    @IdRes
    fun id(option: SidebarOption): Int {
        return typeToIdMap[option.type] ?: 0
    }

    // Returns the title string resource; this is 0 both for a null type and for OPEN_WEB_PAGE,
    // which is mapped to 0 explicitly.
    @StringRes
    fun title(option: SidebarOption): Int {
        return typeToTitleMap[option.type] ?: 0
    }
}
