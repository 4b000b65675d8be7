/*
 * Adapts a one-argument Kotlin lambda to an RxJava Consumer, discarding the callback's return
 * value.
 */
package app.rx.adapters

import io.reactivex.functions.Consumer

private class Function1Consumer(private val callback: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        callback(t)
    }
}
