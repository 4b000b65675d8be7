/*
 * Adapts a Kotlin lambda to the LiveData Observer interface, calling it once for each emitted
 * value.
 */
package app.bluetooth

import androidx.lifecycle.Observer

/**
 * Passes every value the LiveData emits to a function.
 */
class Function1Observer<T>(private val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
