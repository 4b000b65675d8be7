/*
 * Opens the system's app-details settings page for this app when a view is clicked, starting it
 * through the owner fragment's activity on that fragment's behalf.
 */
package com.galvoria.client.ui.barcode

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment

class AppSettingsClickListener(private val owner: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI selects which app's details page opens.
        i.data = Uri.fromParts("package", v.context.packageName, null)
        // 392 is the request code for returning from the app's settings screen
        owner.requireActivity().startActivityFromFragment(
            owner,
            i,
            392
        )
    }
}
