package evlaria.content

/**
 * Can be implemented to receive the result of an async call.
 */
fun interface ResultCallback<in T> {
    /**
     * Invoked by SDK with the result of the action.
     *
     * @param result the result of the action. The type of result depends on the action.
     */
    fun onResult(result: T)
}
