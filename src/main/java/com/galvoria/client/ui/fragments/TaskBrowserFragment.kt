/*
 * Browser screen for a task action. getInstance packs the url, title, action data and its question
 * results into the arguments under string keys. When the browser reports it has loaded, the stored
 * ActionData and title are forwarded to the host, which must implement
 * DynamicTaskActionFragmentInteractionListener.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.os.Bundle
import evlaria.actions.ActionData

class TaskBrowserFragment : BrowserFragment() {

    companion object {

        const val TAG: String = "TaskBrowserFragment"

        @JvmStatic
        fun getInstance(actionData: ActionData, url: String?, title: String): TaskBrowserFragment {
            val fragment = TaskBrowserFragment()
            val args = Bundle()

            args.putString("url", url)
            args.putString("title", title)
            args.putParcelable("action_data", actionData)
            args.putParcelableArrayList("question_results", actionData.questionsResults)

            fragment.arguments = args
            return fragment
        }
    }

    interface DynamicTaskActionFragmentInteractionListener {
        fun onBrowserLoaded(actionData: ActionData, title: String)
    }

    var listener: DynamicTaskActionFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken from the host context only when the host implements the interface;
        // otherwise it stays null.
        if (context is DynamicTaskActionFragmentInteractionListener) {
            listener = context
        }
    }

    override fun notifyBrowserLoaded()
    {
        // Nothing is sent if action_data is absent. If it is present, the listener must have been
        // set in onAttach, or the !! throws.
        arguments?.getParcelable<ActionData>("action_data")?.let {
            listener!!.onBrowserLoaded(it, title)
        }
    }
}
