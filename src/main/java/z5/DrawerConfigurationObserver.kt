package z5

import evlaria.models.configuration.sidemenu.SidebarConfiguration

private class DrawerConfigurationObserver(private val view: DriverNavigationView) :
    (SidebarConfiguration) -> Unit {
    override fun invoke(drawerConfiguration: SidebarConfiguration) {
        // Every configuration emission goes to the view's drawer item update, unfiltered.
        view.updateDrawerItems(drawerConfiguration)
    }
}
