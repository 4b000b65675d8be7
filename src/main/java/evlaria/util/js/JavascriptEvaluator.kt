/*
 * Contract for calling a named function defined in a script, optionally receiving a string result,
 * and releasing resources.
 */
package evlaria.util.js

interface JavascriptEvaluator {

    fun callJsFunction(
        script: String,
        name: String,
        params: List<Any> = emptyList(),
        callback: ((String) -> Unit)? = null
    )

    fun destroy()
}
