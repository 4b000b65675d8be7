/*
 * Reminds the user to end a break and offers one positive button that ends it through
 * BreakActions; the second label is empty and this class overrides no second-click handler. The
 * break id travels in the argument Bundle and is read back in onCreate, while breakActions is set
 * only by newInstance and is replaced by the SDK's instance after recreation.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.ext.sdk

import evlaria.content.breaks.BreakActions

class EndBreakReminderDialog : UserInteractionDialog() {

    companion object {
        @JvmStatic
        val TAG = "EndBreakReminderDialog"
        private const val BUNDLE_PARAM_BREAK_ID = "break_id"

        @JvmStatic
        fun newInstance(breakId: Long, breakActions: BreakActions): EndBreakReminderDialog {
            val dialog = EndBreakReminderDialog()
            // Bundle(1) sizes the bundle for its single entry, the break id.
            val args = Bundle(1)
            args.putLong(BUNDLE_PARAM_BREAK_ID, breakId)
            dialog.arguments = args
            dialog.breakActions = breakActions
            return dialog
        }
    }

    override fun getIcon(): Int = R.string.fa_alarm_clock
    override fun getTitle(): String = BringgResources.getString(R.string.end_break_reminder_title)

    override fun getContent(): String = BringgResources.getString(R.string.end_break_reminder_message)

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.end_break_reminder_positive_button)
        }

    override fun getSecondActionButtonText(): String {
            return ""
        }

    private var breakId: Long = 0

    private lateinit var breakActions: BreakActions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getLong returns 0 when the key is absent, so a missing id reads as break 0.
            breakId = it.getLong(BUNDLE_PARAM_BREAK_ID)
        }
    }

    override fun onFirstActionButtonClick() {
        // A recreated dialog has no breakActions; the SDK's own, which the caller passes in,
        // stand in.
        if (!::breakActions.isInitialized) breakActions = sdk.breakActions
        breakActions.endBreak(breakId)
    }
}
