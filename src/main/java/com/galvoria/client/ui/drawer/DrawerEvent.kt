/*
 * Events sent from the drawer: close, a shift switch with its on-shift flag, a profile picture tap
 * and an option click.
 */
package com.galvoria.client.ui.drawer

import evlaria.models.configuration.sidemenu.SidebarOption

sealed class DrawerEvent {

    object Close : DrawerEvent()

    data class SwitchShiftState(val isOnShift: Boolean) : DrawerEvent()

    object ProfilePictureClick : DrawerEvent()

    data class ItemClick(val item: SidebarOption) : DrawerEvent()

}
