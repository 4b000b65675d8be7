/*
 * Asks the user to confirm starting a break. The break id travels in the arguments bundle and is
 * read back in onCreate, while newInstance hands in the BreakActions to call. Confirming calls
 * startBreak with that id. A cancel label is supplied, but no second-button handler is overridden
 * here.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.ext.sdk
import evlaria.content.breaks.BreakActions

class StartBreakDialog : UserInteractionDialog() {

    companion object {
        @JvmStatic
        val TAG = "StartBreakDialog"
        /**
         * newInstance writes the id under this key and onCreate reads it back.
         */
        private val breakIdKey = "break_id"

        @JvmStatic
        fun newInstance(breakId: Long, breakActions: BreakActions) = StartBreakDialog().apply {
            arguments = Bundle(1).apply {
                putLong(breakIdKey, breakId)
            }
            // breakActions is held only in a field, not in the bundle, so after the fragment is
            // recreated it stays uninitialised and a click takes the SDK's own break actions.
            this.breakActions = breakActions
        }
    }

    /**
     * Stays 0 until onCreate runs, and is also 0 when the arguments hold no id, since getLong
     * defaults to 0.
     */
    private var breakId: Long = 0L
    private lateinit var breakActions: BreakActions

    override fun getIcon(): Int = R.string.fa_icon_alert_dialog_icon

    override fun getTitle(): String = BringgResources.getString(R.string.start_break_dialog_title)

    override fun getContent(): String {
        return BringgResources.getString(R.string.start_break_dialog_message)
    }

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.cancel)

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.start_break_dialog_positive_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bring the breakId
        breakId = arguments?.getLong(breakIdKey) ?: 0L
    }

    override fun onFirstActionButtonClick() {
        // isInitialized is checked first because reading an unset lateinit property throws
        // UninitializedPropertyAccessException.
        if (!::breakActions.isInitialized) breakActions = sdk.breakActions
        breakActions.startBreak(breakId)
    }
}
