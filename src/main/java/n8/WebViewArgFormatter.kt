package n8

/**
 * Renders one argument of a JavaScript call run in a WebView; the literal rules are the same as
 * for the Duktape engine.
 */
object WebViewArgFormatter : (Any) -> CharSequence by DuktapeArgFormatter
