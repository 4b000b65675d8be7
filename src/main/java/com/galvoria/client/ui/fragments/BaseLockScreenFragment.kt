/*
 * Gives lock-screen fragments access to their host activity. onAttach requires the context to
 * implement both nested callback interfaces, keeping it as baseCallback for task lookup and as the
 * analytics sink. reportLockScreenEvent forwards events to that sink. Subclasses may use either
 * callback only after attachment.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import androidx.fragment.app.Fragment
import evlaria.models.tasks.Task

open class BaseLockScreenFragment : Fragment() {
    lateinit var baseCallback: BaseLockScreenCallback
    private lateinit var analyticsCallback: LockScreenAnalyticsCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks either interface fails at once with an exception, so both
        // lateinit fields are set whenever attach completes.
        if (context !is BaseLockScreenCallback) {
            throw Exception("activity must implement BaseLockScreenCallback interface")
        }
        if (context !is LockScreenAnalyticsCallback) {
            throw Exception("activity must implement LockScreenAnalyticsCallback interface")
        }
        baseCallback = context
        analyticsCallback = context
    }

    interface BaseLockScreenCallback {
        fun getNextOrActiveTask(): Task?
    }

    interface LockScreenAnalyticsCallback {

        fun reportLockScreenEvent(
            task: Task?,
            actionType: Int,
            triggerType: Int,
            triggeredBy: String?
        )
    }

    fun reportLockScreenEvent(
        task: Task?,
        actionType: Int,
        triggerType: Int,
        triggeredBy: String? = null
    ) {
        analyticsCallback.reportLockScreenEvent(task, actionType, triggerType, triggeredBy)
    }
}
