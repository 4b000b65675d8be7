package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
import evlaria.models.BringgUser

/**
 * Forwards each emitted user object to the navigation view's updateUser method as it arrives.
 */
class UserChangedObserver(private val view: DriverNavigationView) :
    (BringgUser) -> Unit {
    override fun invoke(user: BringgUser) {
        view.updateUser(user)
    }
}
