/*
 * Lists six named UI states, from task lists to inventory editing.
 */
package com.galvoria.client.util;

public enum UIState {
    tasks_list,
    way_points_list,
    active_way_point,
    login_screen,
    update_inventory_edit,
    update_inventory_pickup;
}
