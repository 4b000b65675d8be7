package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
/**
 * Forwards whether floating inventory is pending to the navigation view, which uses it as the flag
 * for the red dot on that option.
 */
class PendingFloatingInventoryObserver(private val view: DriverNavigationView) :
    (Boolean) -> Unit {
    override fun invoke(isPendingFloatingInventory: Boolean) {
        view.markRedDotOnFloatingInventoryOption(isPendingFloatingInventory)
    }
}
