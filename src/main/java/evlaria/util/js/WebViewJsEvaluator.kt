/*
 * Runs JavaScript in a hidden WebView, created lazily from the application context with JavaScript
 * enabled. callJsFunction evaluates the script first and only builds and runs the function call
 * from that evaluation's completion callback, so the function is defined before it is called. Page
 * console messages are logged along with the params most recently formatted.
 */
package evlaria.util.js

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import evlaria.logging.BringgLog
import n8.WebViewArgFormatter
import java.util.concurrent.Executor

@SuppressLint("SetJavaScriptEnabled")
internal class WebViewJsEvaluator(
    context: Context,
    mainThreadExecutor: Executor
) : JavascriptEvaluator {
    private val webView by lazy {
        val webView = WebView(context.applicationContext)
        webView.settings.javaScriptEnabled = true
        // The WebView is only used for evaluation and never drawn.
        webView.setWillNotDraw(true)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                BringgLog.error(
                    TAG,
                    consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() +
                        " of " + consoleMessage.sourceId() + ", message=$consoleMessage, params=$formattedParams"
                )

                // Returning the default result keeps the WebView's own console handling after
                // logging.
                return super.onConsoleMessage(consoleMessage)
            }
        }

        webView
    }

    // for debug only
    private var formattedParams: String? = null

    override fun callJsFunction(
        script: String,
        name: String,
        params: List<Any>,
        callback: ((String) -> Unit)?
    ) {
        webView.evaluateJavascript(script, ValueCallback {
            // Stored in a shared field and overwritten by each call, so console logs show the
            // latest call's params.
            formattedParams = params.joinToString(",", transform = WebViewArgFormatter)
            webView.evaluateJavascript(
                "$name($formattedParams)",
                callback?.let { ValueCallback { callback(it) } }
            )
        })
    }

    override fun destroy() {
        webView.run {
            stopLoading()
            clearHistory()
            removeAllViews()
            destroyDrawingCache()
            destroy()
        }
    }

    private companion object {

        private const val TAG = "WebViewJsEvaluator"
    }
}
