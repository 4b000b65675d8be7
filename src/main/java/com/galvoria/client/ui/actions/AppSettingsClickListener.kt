/*
 * Opens the system's application details settings screen for this app when the attached view is
 * clicked, launching it on behalf of the given fragment.
 */
package com.galvoria.client.ui.actions

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment

/** Sends the user to the application settings  */
class AppSettingsClickListener(val dialog: Fragment) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", view.context.packageName, null)
        // Launching through the fragment ties the request code 12459 to it, so any result is
        // delivered to that fragment rather than only to its activity.
        dialog.requireActivity().startActivityFromFragment(dialog, intent, 12459)
    }
}
