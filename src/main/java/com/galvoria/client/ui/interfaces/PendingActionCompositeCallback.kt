/*
 * Fans each outcome out to every added callback, in the order they were added.
 */
package com.galvoria.client.ui.interfaces

import evlaria.util.annotations.Mockable

@Mockable
open class PendingActionCompositeCallback : PendingActionCallback {

    val callbacks = mutableListOf<PendingActionCallback>()

    fun add(callback: PendingActionCallback) {
        callbacks.add(callback)
    }

    fun isNotEmpty() = callbacks.isNotEmpty()

    override fun onActionCanceled() {
        for (callback in callbacks) {
            callback.onActionCanceled()
        }
        // Clearing after notifying makes the composite one-shot: a repeat call reaches no one
        // until callbacks are added again.
        callbacks.clear()
    }

    override fun onActionDone() {
        for (callback in callbacks) {
            callback.onActionDone()
        }
        callbacks.clear()
    }
}
