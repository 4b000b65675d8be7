/*
 * Runs JavaScript in an embedded Duktape engine that is created on first use. callJsFunction
 * appends a call expression to the script and evaluates both in one pass. A string result goes to
 * the callback. A non-string result or any thrown error is logged and reported as an empty string.
 */
package evlaria.util.js

import com.squareup.duktape.Duktape
import evlaria.logging.BringgLog
import n8.DuktapeArgFormatter

internal class DuktapeJsEvaluator : JavascriptEvaluator {
    private val duktape by lazy(DuktapeFactory)

    override fun callJsFunction(
        script: String,
        name: String,
        params: List<Any>,
        callback: ((String) -> Unit)?
    ) {
        // Builds text such as f(x,y), where each param is rendered by DuktapeArgFormatter and the
        // params are joined with commas.
        val formattedCall = name + "(" + params.joinToString(",", transform = DuktapeArgFormatter) + ")"
        try {
            // One evaluation, so the call can see the functions the script defines, and its value
            // becomes the result.
            val result = duktape.evaluate("$script\n$formattedCall")
            if (callback != null) {
                if (result is String) {
                    callback.invoke(result)
                } else {
                    BringgLog.error(
                        TAG,
                        "result is not a string - result=[$result], formattedCall=$formattedCall"
                    )
                    callback.invoke("")
                }
            }
        } catch (e: Throwable) {
            BringgLog.error(TAG, "error evaluating JS, formattedCall=$formattedCall")
            BringgLog.nonFatal(e)
            callback?.invoke("")
        }
    }

    override fun destroy() {
        // Reading duktape here creates the engine first if no call ever used it.
        duktape.close()
    }

    /**
     * Serves as the initializer for the lazy duktape property.
     */
    private object DuktapeFactory : () -> Duktape {
        override fun invoke(): Duktape = Duktape.create()
    }

    private companion object {

        private const val TAG = "DuktapeJsEvaluator"
    }
}
