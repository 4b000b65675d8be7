/*
 * Shows a URL in a WebView with a close button, for subclasses that supply notifyBrowserLoaded.
 * The URL and title come from the fragment arguments in onCreate. onViewCreated enables
 * JavaScript, loads the URL and hooks page-finished to notifyBrowserLoaded. Between onResume and
 * onPause, a local broadcast receiver reloads the URL whenever the connection-on action arrives.
 */
package com.galvoria.client.ui.fragments

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvoria.client.databinding.DynamicTaskActionLayoutBinding

abstract class BrowserFragment : Fragment() {

    /**
     * Non-null from onCreateView until onDestroyView. The receiver is registered only between
     * onResume and onPause, which fall inside that span.
     */
    private var binding: DynamicTaskActionLayoutBinding? = null
    var url = ""
    lateinit var title: String
    private lateinit var connectionReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString(PARAM_NAME_URL, "")
            title = it.getString(PARAM_NAME_TITLE, "")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        binding = DynamicTaskActionLayoutBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        // Pairs with the registration in onResume. onResume builds a new receiver each time, so
        // each pause removes the one from the latest resume.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(connectionReceiver)

    }

    abstract fun notifyBrowserLoaded()

    override fun onResume() {
        super.onResume()

        connectionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("com.galvoria.client.CONNECTION_ON" == intent.action) {
                    binding!!.webView.loadUrl(url)
                }
            }
        }

        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(connectionReceiver, IntentFilter("com.galvoria.client.CONNECTION_ON"))

        // notifyBrowserLoaded runs on each resume as well as on each finished page, so subclasses
        // may see it more than once per load.
        notifyBrowserLoaded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.webView.apply {
            settings.apply {
                javaScriptEnabled = true
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    notifyBrowserLoaded()
                }
            }

            loadUrl(this@BrowserFragment.url)
        }

        binding!!.btnClose.setOnClickListener {
            // Closing pops the activity's back stack rather than removing this fragment directly.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    companion object {
        const val PARAM_NAME_TITLE = "title"
        const val PARAM_NAME_URL = "url"
        const val PARAM_NAME_ACTION_DATA = "action_data"
        const val PARAM_NAME_QUESTION_RESULTS = "question_results"
        const val TAG = "BrowserFragment"
    }
}
