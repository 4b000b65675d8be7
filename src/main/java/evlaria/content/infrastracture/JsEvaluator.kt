/*
 * Runs a JavaScript function shipped as an app asset, passing a task JSON string and a query as
 * its two arguments and handing the string result to the callback.
 */
package evlaria.content.infrastracture

import android.content.Context
import evlaria.util.js.JavascriptEvaluator

open class JsEvaluator(
    private val context: Context,
    private val javascriptEvaluator: JavascriptEvaluator,
    private val functionName: String,
) {
    /**
     * The asset is read on the first evaluate and reused after that; a missing file throws at that
     * first call.
     */
    private val scriptSource = lazy {
        context.assets
            .open("scripts/$functionName.js")
            .bufferedReader()
            .use { it.readText() }
    }

    fun evaluate(taskJson: String, query: String, callback: (String) -> Unit) {
        javascriptEvaluator.callJsFunction(
            scriptSource.value,
            functionName,
            listOf(taskJson, query),
            callback
        )
    }
}
