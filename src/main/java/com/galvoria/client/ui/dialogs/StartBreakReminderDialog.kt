/*
 * Reminds the user to take a break. The first button starts the break for the id stored in the
 * arguments bundle, and the second snoozes the reminder for that same id. Both collaborators come
 * from newInstance; on the first click that needs one, it falls back to the app-wide instance if
 * unset, sdk.breakActions or stateManager.breakReminderScheduler. Because breakId is only filled
 * in onCreate, both clicks rely on onCreate having run first.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BreakReminderScheduler
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.ext.sdk
import com.galvoria.client.util.ext.stateManager
import evlaria.content.breaks.BreakActions

class StartBreakReminderDialog : UserInteractionDialog() {

    companion object {
        @JvmStatic
        val TAG = "StartBreakReminderDialog"
        /**
         * This key is a separate constant from StartBreakDialog's key of the same value, and only
         * this class reads it.
         */
        private val breakIdKey = "break_id"

        @JvmStatic
        fun newInstance(breakId: Long, breakActions: BreakActions, breakReminderScheduler: BreakReminderScheduler) =
            StartBreakReminderDialog().apply {
                arguments = Bundle(1).apply {
                    putLong(breakIdKey, breakId)
                }
                // Both collaborators are set only here, not saved in the bundle, so a recreated
                // dialog has them uninitialised and a click takes the app's own.
                this.breakActions = breakActions
                this.breakReminderScheduler = breakReminderScheduler
            }
    }

    /**
     * 0 until onCreate runs, or when no id was stored in the arguments.
     */
    private var breakId: Long = 0L
    private lateinit var breakActions: BreakActions
    private lateinit var breakReminderScheduler: BreakReminderScheduler

    override fun getIcon(): Int = R.string.fa_coffee

    override fun getTitle(): String = BringgResources.getString(R.string.start_break_reminder_title)

    override fun getContent(): String {
        return BringgResources.getString(R.string.start_break_reminder_message)
    }

    override fun getSecondActionButtonText(): String {
        return BringgResources.getString(R.string.start_break_reminder_negative_button)
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.start_break_reminder_positive_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // bring the breakId
        breakId = arguments?.getLong(breakIdKey) ?: 0L
    }

    override fun onFirstActionButtonClick() {
        // The lateinit is checked before use, since reading it unset would throw.
        if (!::breakActions.isInitialized) breakActions = sdk.breakActions
        breakActions.startBreak(breakId)
    }

    override fun onSecondActionButtonClick() {
        // Base handling runs before the snooze, as in the negative button of
        // RouteOptimizationDoneDialog.
        super.onSecondActionButtonClick()
        // Uses the same lazy fallback as breakActions, but takes the scheduler from stateManager
        // rather than from the SDK.
        if (!::breakReminderScheduler.isInitialized) breakReminderScheduler = stateManager.breakReminderScheduler
        // Snoozes the reminder by breakId, so if onCreate found no stored id this passes 0.
        breakReminderScheduler.snoozeStartBreakReminder(breakId)
    }
}
