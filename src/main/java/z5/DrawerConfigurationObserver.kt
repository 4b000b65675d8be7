package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
import evlaria.models.configuration.sidemenu.SidebarConfiguration

/**
 * Passes each emitted sidebar configuration to the navigation view's updateDrawerItems, so the
 * drawer items follow the latest configuration received.
 */
class DrawerConfigurationObserver(private val view: DriverNavigationView) :
    (SidebarConfiguration) -> Unit {
    override fun invoke(drawerConfiguration: SidebarConfiguration) {
        view.updateDrawerItems(drawerConfiguration)
    }
}
