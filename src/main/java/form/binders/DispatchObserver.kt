package form.binders

import androidx.lifecycle.Observer

class DispatchObserver(private val callback: (Any?) -> Unit, private val kind: Int) : Observer<Any?> {

    // Every kind forwards the value to the callback.
    override fun onChanged(data: Any?) {
        // Both branches forward the value, so kind does not change behaviour here.
        when (kind) {
            0 -> callback(data)
            else -> callback(data)
        }
    }
}
