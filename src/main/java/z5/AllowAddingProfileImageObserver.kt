/*
 * Forwards each emitted flag, which says whether a profile image may be added, to the navigation
 * view's matching update method.
 */
package z5

import com.galvoria.client.ui.drawer.DriverNavigationView
class AllowAddingProfileImageObserver(private val view: DriverNavigationView) :
    (Boolean) -> Unit {
    override fun invoke(allowAddingProfileImage: Boolean) {
        view.updateAllowAddingProfileImage(allowAddingProfileImage)
    }
}
