package evlaria.content.breaks

/**
 * Both calls report refusal through the returned result's error rather than by throwing.
 */
interface BreakActions {

    /**
     * Starts a break.
     *
     * @param id id of a break to start.
     * @return an instance of [BreakActionResult] representing the result of the operation. A returned object can be
     * inspected via [BreakActionResult.isSuccessful] to determine whether the operation has succeeded or failed
     * (if it's successful, the instance will be equal to [BreakActionResult.success]).
     */
    fun startBreak(id: Long): BreakActionResult

    /**
     * Ends a break.
     *
     * @param id id of a break to end.
     * @return an instance of [BreakActionResult] representing the result of the operation. A returned object can be
     * inspected via [BreakActionResult.isSuccessful] to determine whether the operation has succeeded or failed
     * (if it's successful, the instance will be equal to [BreakActionResult.success]).
     */
    fun endBreak(id: Long): BreakActionResult
}
