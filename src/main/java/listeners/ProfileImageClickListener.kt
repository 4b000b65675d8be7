/*
 * Click listener whose permission flag is fixed at construction; a click reaches the navigation
 * view's view model only when the flag is true, and otherwise nothing happens.
 */
package listeners

import android.view.View
import com.galvoria.client.ui.drawer.DriverNavigationView

/**
 * Driver photo in the drawer header: asks to change the profile picture when that is allowed.
 */
class ProfileImageClickListener(
    private val view: DriverNavigationView,
    private val allowAddingProfileImage: Boolean
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (allowAddingProfileImage) {
            view.viewModel.onProfilePictureClick()
        }
    }
}
