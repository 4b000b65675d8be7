/*
 * Retry helper for calls that signal failure by returning null.
 */
package evlaria.util.ext

/**
 * Runs [block] and, while it gives null, runs it again up to [retries] more times.
 */
fun <T> retry(block: () -> T?, retries: Int): T? {
    var result = block()
    var left = retries
    // With retries 2 there are at most 3 calls in all; 0 or a negative value gives one call.
    while (result == null && left-- > 0) {
        result = block()
    }
    return result
}
