/*
 * Publishes camera events through LiveData, wrapping each one in a new Event; outsiders see only
 * the read-only view, and onCameraEvent sets the value, which LiveData requires on the main
 * thread.
 */
package com.galvoria.client.ui.camera

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import evlaria.util.event.Event

class CameraViewModel : ViewModel() {
    private val mutableCameraEvent: MutableLiveData<Event<CameraEvent>> = MutableLiveData()
    val cameraEvent: LiveData<Event<CameraEvent>>
        get() = mutableCameraEvent

    fun onCameraEvent(cameraEvent: CameraEvent) {
        mutableCameraEvent.value = Event(cameraEvent)
    }
}
