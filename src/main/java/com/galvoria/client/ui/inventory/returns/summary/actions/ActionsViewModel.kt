/*
 * Holds form submissions as LiveData for ActionsDispatcher to observe; onFormSubmitted sets the
 * value directly, so it must run on the main thread.
 */
package com.galvoria.client.ui.inventory.returns.summary.actions

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import evlaria.actions.ActionData

class ActionsViewModel : ViewModel() {
    private val formSubmittedMutableData = MutableLiveData<ActionData>()
    val formSubmittedLiveData: LiveData<ActionData> = formSubmittedMutableData

    @MainThread
    fun onFormSubmitted(actionData: ActionData) {
        formSubmittedMutableData.value = actionData
    }
}
