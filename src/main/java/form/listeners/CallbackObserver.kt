/*
 * Forwards each observed value, null included, to the wrapped function.
 */
package form.listeners

import androidx.lifecycle.Observer

class CallbackObserver(private val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(data: Any?) { callback(data) }
}
