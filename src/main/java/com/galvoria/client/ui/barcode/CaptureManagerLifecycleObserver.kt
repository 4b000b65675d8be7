/*
 * Binds a BringgCaptureManager to a Lifecycle: it registers itself when constructed, forwards
 * pause, resume and destroy events to the manager, and unregisters after destroy.
 */
package com.galvoria.client.ui.barcode

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class CaptureManagerLifecycleObserver(private val captureManager: BringgCaptureManager, private val lifecycle: Lifecycle) :
    LifecycleObserver
{
    init {
        lifecycle.addObserver(this)
    }

    fun init(intent: Intent? = null, savedInstanceState: Bundle? = null) {
        // Calls made before the lifecycle reaches CREATED are dropped, and the manager stays
        // uninitialized until another call.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            captureManager.initializeFromIntent(intent, savedInstanceState)
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        captureManager.onDestroy()
        // Removed after destroy so the lifecycle no longer references this observer.
        lifecycle.removeObserver(this)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        captureManager.onPause()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        captureManager.onResume()
    }
}
