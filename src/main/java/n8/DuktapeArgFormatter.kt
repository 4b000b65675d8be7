/*
 * Maps each argument to JavaScript source text for building a call string.
 */
package n8

import org.json.JSONObject

/**
 * Renders one argument of a JavaScript call as source text: numbers and booleans as they are,
 * anything else as a quoted string literal (line separators escaped, which ES5 strings can't hold).
 */
object DuktapeArgFormatter : (Any) -> CharSequence {
    /**
     * For example, 5 gives 5 and true gives true. A Char or any other object goes through toString
     * and comes out quoted.
     */
    override fun invoke(arg: Any): CharSequence = when (arg) {
        is Number, is Boolean -> arg.toString()
        else -> JSONObject.quote(arg.toString()).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
    }
}
