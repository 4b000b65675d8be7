package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
import evlaria.models.Merchant

/**
 * Hands each emitted merchant to the navigation view's updateMerchant method as it arrives.
 */
class MerchantChangedObserver(private val view: DriverNavigationView) :
    (Merchant) -> Unit {
    override fun invoke(merchant: Merchant) {
        view.updateMerchant(merchant)
    }
}
