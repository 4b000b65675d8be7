package evlaria.util.event

/**
 * Wraps a value published through LiveData so that it is handled only once.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content and marks it handled; null once it has been handled.
     */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) {
            return null
        }
        hasBeenHandled = true
        return content
    }

    /**
     * Returns the content whether or not it has been handled.
     */
    fun peekContent(): T = content
}
