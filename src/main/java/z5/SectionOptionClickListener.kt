package z5

import evlaria.models.configuration.sidemenu.SidebarOption
import evlaria.models.configuration.sidemenu.SidebarSection

private class SectionOptionClickListener(
    private val view: DriverNavigationView,
    section: SidebarSection?
) : (SidebarOption) -> Unit {
    override fun invoke(option: SidebarOption) {
        // Every clicked option goes to the view model's drawer click handler.
        view.viewModel.onDrawerItemClick(option)
    }
}
