/*
 * Shows an unlock screen with Not Driving and Keep Locked buttons and records each choice, and
 * each display of the screen, as a lock-screen analytics event. The host activity must implement
 * UnlockScreenCallback: onAttach stores it or throws. Each button then hands the host a trigger
 * string, and the host either dismisses this screen or returns to the lock screen.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.galvoria.client.R
import evlaria.analytics.TaskEvent.Companion.Actions
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.lock_screen.LockScreenEvent

class UnlockScreenFragment : BaseLockScreenFragment() {

    companion object {
        const val TAG = "UnlockScreenFragment"
        const val TRIGGERED_BT_KEEP_LOCKED_BUTTON_CLICKED = "keep_locked_button_clicked"
        const val TRIGGERED_BY_NOT_DRIVING_BUTTON_CLICKED = "not_driving_button_clicked"
    }

    /**
     * Set in onAttach, which runs before onCreateView, so the click listeners can rely on it.
     */
    private lateinit var callback: UnlockScreenCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is UnlockScreenCallback)
            callback = context
        else
            throw Exception("activity must implement UnlockScreenCallback interface")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.unlock_screen_layout, container, false)
        // Read once per view creation, so both buttons report this task even if the next or active
        // task changes later.
        val task = baseCallback.getNextOrActiveTask()


        view.findViewById<Button>(R.id.btnNotDriving).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reportLockScreenEvent(task, LockScreenEvent.ACTION_NOT_DRIVING, Triggers.MANUAL)
                callback.dismissUnlockScreen(TRIGGERED_BY_NOT_DRIVING_BUTTON_CLICKED)
            }
        })

        view.findViewById<Button>(R.id.btnKeepLocked).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reportLockScreenEvent(task, LockScreenEvent.ACTION_KEEP_LOCKED, Triggers.MANUAL)
                callback.showLockScreen(TRIGGERED_BT_KEEP_LOCKED_BUTTON_CLICKED)
            }
        })

        // Runs on every view creation, so a recreated view reports another display.
        reportLockScreenEvent(task, Actions.DISPLAYED, Triggers.AUTOMATIC)
        return view
    }

    interface UnlockScreenCallback {
        fun showLockScreen(triggeredBy: String)
        fun dismissUnlockScreen(triggeredBy: String)
    }
}
