/*
 * Announces that route optimization is done, with empty body text, and offers "show on map" and
 * "close". Each button posts a DialogAction wrapped in an Event through the action LiveData, so
 * the observing screen decides what each choice leads to.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class RouteOptimizationDoneDialog : UserInteractionDialog() {

    companion object {
        const val TAG = "RouteOptimizationDoneDialog"
    }

    private val actionEvents = MutableLiveData<Event<DialogAction>>()

    val action: LiveData<Event<DialogAction>> = actionEvents

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.close)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.show_on_map)

    override fun getIcon(): Int = R.string.fa_icon_route

    override fun getTitle(): String = BringgResources.getString(R.string.route_optimization_done)

    override fun getContent(): String = ""

    override fun onFirstActionButtonClick() {
        actionEvents.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    override fun onSecondActionButtonClick() {
        // Unlike the first button's handler, this one runs the base class handling before posting
        // the negative event.
        super.onSecondActionButtonClick()
        actionEvents.value = Event(DialogAction.BUTTON_NEGATIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE,
        BUTTON_NEGATIVE
    }
}
