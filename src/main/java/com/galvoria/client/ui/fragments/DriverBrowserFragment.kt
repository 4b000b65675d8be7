/*
 * Opens the page for a driver action and reports to the host when the page has loaded. The factory
 * stores the url, title and question results in the arguments. onCreate reads the action from the
 * argument named by PARAM_NAME_ACTION. onAttach adopts the host context as the listener if it
 * implements the interface. notifyBrowserLoaded passes the action, title and question results to
 * that listener. It logs an error instead when either the action or the listener is missing.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.os.Bundle

import com.galvoria.client.logging.ActionMonitor

import evlaria.models.QuestionResult
import evlaria.models.configuration.DriverActionItem

import java.util.ArrayList

/**
 * A [BrowserFragment] for the site that must be opened by the driver action.
 * Use the factory method [DriverBrowserFragment.getInstance] to
 * create an instance of this fragment.
 */
class DriverBrowserFragment : BrowserFragment() {
    /**
     * This is null when the action argument is absent. In that case notifyBrowserLoaded takes its
     * error branch.
     */
    var action: DriverActionItem? = null

    /**
     * This is set only in onAttach, and only when the host context implements the interface.
     */
    var listener: DynamicDriverActionFragmentInteractionListener? = null

    override fun notifyBrowserLoaded() {
        if (listener != null &&
            action != null) {
            // If the arguments hold no question results, an empty list is used. This way the
            // listener always gets a non-null list.
            listener!!.onBrowserLoaded(action!!,
                    title,
                    arguments?.getParcelableArrayList("question_results")
                            ?: arrayListOf())
        }
        else {
            // When the listener is missing, the message is "listener = null". Otherwise it reports
            // that the listener is not null and gives the action as JSON, or "null" if there is no
            // action.
            ActionMonitor.getInstance().onError(TAG,
                    "listener = ${if (listener == null) "null"
                    else "not null,\naction = ${(if (action != null) action!!.toJsonString() else "null") }"}")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DynamicDriverActionFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            action = it.getParcelable(PARAM_NAME_ACTION)
        }
    }

    /**
     * The host implements this to receive the loaded page's action, title and question results.
     */
    interface DynamicDriverActionFragmentInteractionListener {
        fun onBrowserLoaded(action: DriverActionItem,
                            title: String,
                            questionResults: java.util.ArrayList<QuestionResult>)
    }

    companion object {
        const val PARAM_NAME_ACTION = "action"

        const val TAG = "DriverBrowserFragment"

        /**
         * Use this factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment DriverBrowserFragment.
         */
        @JvmStatic
        fun getInstance(url: String?,
                        title: String,
                        questionResults: ArrayList<QuestionResult>
        ): DriverBrowserFragment {
            val fragment = DriverBrowserFragment()

            val args = Bundle().apply {
                putString("url", url)
                putString("title", title)
                // This key matches the one notifyBrowserLoaded reads back.
                putParcelableArrayList("question_results", questionResults)
            }
            fragment.arguments = args

            return fragment
        }
    }
}
