package com.galvoria.client.ui.dialogs

import android.os.Bundle

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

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

    override val icon: Int
        get() = R.string.fa_coffee

    override val title: String get() = BringgResources.getString(R.string.end_break_dialog_title)

    override val content: String get() = BringgResources.getString(R.string.end_break_dialog_message)

    override val firstActionButtonText: String
        get() {
            return BringgResources.getString(R.string.end_break_dialog_positive_button)
        }

    override val secondActionButtonText: String
        get() {
            return BringgResources.getString(R.string.cancel)
        }

    /**
     * Holds 0 until onCreate reads the argument; a missing argument also leaves it 0.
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
        // Throws UninitializedPropertyAccessException if the dialog was built without newInstance,
        // since breakActions is lateinit.
        breakActions.endBreak(breakId)
    }
}
