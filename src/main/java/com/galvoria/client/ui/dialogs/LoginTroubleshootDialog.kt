/*
 * Shows a dialog with three login help sections, each a title and a body, filled from string
 * resources with the app name and support email put into their placeholders. The view binding
 * exists only between onCreateView and onDestroyView. onViewCreated fills the texts and attaches
 * the feedback and cancel listeners, both built with this dialog. A caller supplies a feedback
 * callback through onSendFeedback, which stores it in sendFeedback.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.DialogTroubleshootLoginBinding
import y5.CancelClickListener
import y5.SendFeedbackClickListener

class LoginTroubleshootDialog : DialogFragment() {

    /**
     * Non-null only while the view exists. It is cleared in onDestroyView so the fragment does not
     * keep views after they are destroyed.
     */
    private var binding: DialogTroubleshootLoginBinding? = null
    var sendFeedback: (() -> Unit)? = null

    companion object {
        const val TAG = "LoginTroubleshootDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window background is set to the rounded drawable before the content is inflated. If
        // dialog is null, the call is skipped.
        dialog?.window?.setBackgroundDrawableResource(R.drawable.dialog_rounded_bg)
        binding = DialogTroubleshootLoginBinding
            .inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            val appName = BringgResources.getString(R.string.app_name)

            // Each formatted string replaces its app_name placeholder with the app name that was
            // read once above.
            title1.text = BringgResources.getStringFormat(R.string.login_troubleshoot_how_can_i_login_title).with("app_name", appName).format()
            content1.text = BringgResources.getStringFormat(R.string.login_troubleshoot_how_can_i_login_content).with("app_name", appName).format()

            title2.text = BringgResources.getStringFormat(R.string.login_troubleshoot_login_is_not_working_title).with("app_name", appName).format()
            content2.text = BringgResources.getStringFormat(R.string.login_troubleshoot_login_is_not_working_content).with("app_name", appName).format()

            // The third title has no placeholder, so it is read directly. Its body fills both
            // app_name and support_email.
            title3.text = BringgResources.getString(R.string.login_troubleshoot_other_app_questions_title)
            content3.text = BringgResources.getStringFormat(R.string.login_troubleshoot_other_app_questions_content)
                .with("app_name", appName)
                .with("support_email", BringgResources.getString(R.string.support_email)).format()

            // Both listeners are built with this dialog instance, not with the binding.
            sendFeedbackButton.setOnClickListener(SendFeedbackClickListener(this@LoginTroubleshootDialog))
            cancelButton.setOnClickListener(CancelClickListener(this@LoginTroubleshootDialog))
        }
    }

    /**
     * Replaces any callback stored earlier, so only the latest one is kept.
     */
    fun onSendFeedback(sendFeedback: () -> Unit) {
        this.sendFeedback = sendFeedback
    }
}
