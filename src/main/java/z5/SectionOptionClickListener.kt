package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.models.configuration.sidemenu.SidebarSection

/**
 * Routes each clicked sidebar option straight to the drawer view model's onDrawerItemClick,
 * reading the view model from the view at click time.
 */
class SectionOptionClickListener(
    private val view: DriverNavigationView,
    section: SidebarSection?
) : (SidebarOption) -> Unit {
    override fun invoke(option: SidebarOption) {
        view.viewModel.onDrawerItemClick(option)
    }
}
