/*
 * Carries the outcome of a break action: a null error means success, otherwise one of the listed
 * failure reasons.
 */
package evlaria.content.breaks

data class BreakActionResult(val error: Error? = null) {

    val isSuccessful: Boolean
        get() = this.error == null


    companion object {
        internal val success = BreakActionResult()
    }

    enum class Error {
        NOT_ONLINE,
        BREAK_NOT_FOUND,
        ALREADY_ON_A_BREAK,
        ALREADY_STARTED,
        ALREADY_ENDED,
        BREAK_NOT_STARTED
    }
}
