/*
 * Confirms ending a break and, on the positive tap, ends it through BreakActions. newInstance
 * stores the break id in the argument Bundle, which survives recreation, but hands breakActions
 * over as a plain field, so onCreate restores only the id and the click handler falls back to the
 * SDK's break actions when the field is unset.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.ext.sdk

import evlaria.content.breaks.BreakActions

class EndBreakDialog : UserInteractionDialog() {

    companion object {
        @JvmStatic
        val TAG = "EndBreakDialog"
        private const val BUNDLE_PARAM_BREAK_ID = "break_id"

        @JvmStatic
        fun newInstance(breakId: Long, breakActions: BreakActions): EndBreakDialog {
            val dialog = EndBreakDialog()
            val args = Bundle(1)
            args.putLong(BUNDLE_PARAM_BREAK_ID, breakId)
            dialog.arguments = args
            dialog.breakActions = breakActions
            return dialog
        }
    }

    override fun getIcon(): Int = R.string.fa_coffee

    override fun getTitle(): String = BringgResources.getString(R.string.end_break_dialog_title)

    override fun getContent(): String = BringgResources.getString(R.string.end_break_dialog_message)

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.end_break_dialog_positive_button)
        }

    override fun getSecondActionButtonText(): String {
            return BringgResources.getString(R.string.cancel)
        }

    /**
     * Stays 0 when arguments are missing, since onCreate then skips the read.
     */
    private var breakId: Long = 0

    private lateinit var breakActions: BreakActions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            breakId = it.getLong(BUNDLE_PARAM_BREAK_ID)
        }
    }

    override fun onFirstActionButtonClick() {
        // breakActions is lateinit and is not restored when the dialog is recreated; the SDK's
        // own break actions, which the callers pass in, stand in then.
        if (!::breakActions.isInitialized) breakActions = sdk.breakActions
        breakActions.endBreak(breakId)
    }
}
