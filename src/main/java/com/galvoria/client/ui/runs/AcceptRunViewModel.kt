/*
 * Accepts a run through the SDK's run actions and publishes each result as a one-shot Event on
 * LiveData.
 */
package com.galvoria.client.ui.runs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import evlaria.BringgSDKClient
import evlaria.content.ResultCallback
import evlaria.content.runs.RunActions
import evlaria.driver.model.result.AcceptRunResult
import evlaria.logging.BringgLog
import evlaria.util.event.Event

class AcceptRunViewModel(private val runActions: RunActions) : ViewModel() {
    private val _resultData = MutableLiveData<Event<AcceptRunResult>>()

    val resultData: LiveData<Event<AcceptRunResult>>
        get() = _resultData

    fun acceptRun(runId: Long) {
        runActions.chooseRun(runId, object : ResultCallback<AcceptRunResult> {
            override fun onResult(result: AcceptRunResult) {
                BringgLog.info("accept run dialog", "accept run [$runId] result=$result")
                // postValue works from any thread the callback runs on; results posted before the
                // main thread dispatches them are merged, and only the last one reaches observers.
                _resultData.postValue(Event(result))
            }
        })
    }

    class Factory(private val sdk: BringgSDKClient) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val runActions = sdk.runActions
            // modelClass is not checked: the factory always builds this view model, so it must
            // only be asked for AcceptRunViewModel.
            return AcceptRunViewModel(runActions) as T
        }
    }

}
