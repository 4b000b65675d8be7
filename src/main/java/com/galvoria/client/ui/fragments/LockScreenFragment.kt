/*
 * Builds the lock screen shown while the vehicle is in motion. The bottom lines describe the next
 * or active task obtained from the inherited baseCallback. The host activity must implement
 * LockScreenCallback, which onAttach checks, and the unlock button hands control back to it. A
 * lock screen event is reported each time the view is created, tagged with the triggeredBy
 * argument, and again when the user taps unlock.
 */
package com.galvoria.client.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.analytics.TaskEvent.Companion.Triggers
import evlaria.analytics.events.lock_screen.LockScreenEvent
import evlaria.util.TimeUtil
import evlaria.util.annotations.Mockable

/**
 * Fragment shown while the screen is locked; unlocking is delegated to the containing activity
 */
@Mockable
open class LockScreenFragment : BaseLockScreenFragment() {
    companion object {
        const val PARAM_NAME_TRIGGERED_BY = "triggeredBy"
        const val TRIGGERED_BY_UNLOCK_BUTTON_CLICKED = "unlock_button_clicked"
        const val TAG = "LockScreenFragment"

        /**
         * Stores triggeredBy in the arguments Bundle rather than in a field, so the framework
         * restores it when it re-creates the fragment; onCreateView reads it back for the first
         * event.
         */
        fun getInstance(triggeredBy: String): LockScreenFragment {
            val fragment = LockScreenFragment()
            val args = Bundle()
            args.putString(PARAM_NAME_TRIGGERED_BY, triggeredBy)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Callback to communicate with the containing activity
     */
    private lateinit var callback: LockScreenCallback

    interface LockScreenCallback {
        fun showUnlockScreen()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails attachment outright unless the host implements the callback; the lateinit field is
        // assigned only here, so the unlock click listener depends on onAttach having run.
        if (context !is LockScreenCallback) throw Exception("activity must implement LockScreenCallback interface")
        callback = context
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.lock_screen_layout, container, false)

        val nextOrActiveTask = baseCallback.getNextOrActiveTask()
        val tvConTopSub = result.findViewById<TextView>(R.id.tvTopSubtitle)
        val tvConBottomTitle = result.findViewById<TextView>(R.id.tvBottomTitle)
        val tvConBottomContent = result.findViewById<TextView>(R.id.tvBottomContent)
        tvConTopSub.text = BringgResources.getString(R.string.vehicle_in_motion)

        // With no next or active task both bottom lines are blanked; a task with an empty
        // scheduledAt still shows its address but gets an empty title.
        if (nextOrActiveTask == null) {
            tvConBottomTitle.text = ""
            tvConBottomContent.text = ""
        } else {
            val scheduledAt = nextOrActiveTask.scheduledAt
            if (scheduledAt.isNotEmpty()) {
                tvConBottomTitle.text = BringgResources
                    .getStringFormat(R.string.next_stop_title)
                    .with("due_time", TimeUtil.getTaskTimeDynamicFormat(tvConBottomTitle.context, scheduledAt, R.string.tomorrow_label_for_date))
                    .format()
            } else {
                tvConBottomTitle.text = ""
            }
            tvConBottomContent.text = nextOrActiveTask.extendedAddress
        }

        result.findViewById<Button>(R.id.btnUnlock).setOnClickListener {
            callback.showUnlockScreen()
            reportLockScreenEvent(nextOrActiveTask, LockScreenEvent.ACTION_UNLOCK, Triggers.MANUAL, TRIGGERED_BY_UNLOCK_BUTTON_CLICKED)
        }

        // Runs on every view creation, so re-creating the view reports again; triggeredBy is null
        // if the fragment was made without getInstance.
        reportLockScreenEvent(nextOrActiveTask,
                0,
                0,
                arguments?.getString(PARAM_NAME_TRIGGERED_BY)
        )

        return result
    }
}
