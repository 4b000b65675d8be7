/*
 * Shows a two-button notice whose first button sends a support email through
 * Utils.sendSupportEmail, using the host activity captured when the fragment attaches.
 */
package com.galvoria.client.ui.dialogs

import android.content.Context
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.activities.ForegroundAwareActivity
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.Utils

class AuthenticationErrorDialog :UserInteractionDialog(){

    companion object{
        const val TAG = "AuthenticationErrorDialog"
    }

    override fun getIcon(): Int{
        return R.string.fa_icon_alert_dialog_icon
    }

    override fun getTitle(): String {
        return BringgResources.getString(R.string.notice)
    }

    override fun getContent(): String {
        return BringgResources.getString(R.string.dialog_enter_login_screen_by_error)
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.send_feedback_button)
    }

    override fun getSecondActionButtonText(): String {
        return BringgResources.getString(R.string.cancel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Attaching to any other host throws, so this dialog can only be shown from a
        // ForegroundAwareActivity.
        if (context !is ForegroundAwareActivity){
            throw Exception("activity should extends ForegroundAwareActivity")
        }

        activity = context
    }

    /**
     * Set in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var activity: ForegroundAwareActivity

    override fun onFirstActionButtonClick() {
        // The second button has no override here, so its behaviour is whatever the base dialog
        // does.
        Utils.sendSupportEmail(BringgApp.getInstance(), activity, "android-feedback@mail.example", "User remotely logged out", null)
    }
}
