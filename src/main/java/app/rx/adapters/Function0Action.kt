/*
 * Adapts a no-argument Kotlin lambda to an RxJava Action, discarding the lambda's result.
 */
package app.rx.adapters

import io.reactivex.functions.Action

private class Function0Action(private val block: () -> Any) : Action {
    override fun run() {
        block()
    }
}
