/*
 * Asks for confirmation with a confirm and a close button, both labelled from BringgResources, and
 * reports a confirm tap to observers. The tap wraps BUTTON_POSITIVE in a new Event and sets it on
 * actionData, which callers read through action; this class adds no handling for the close button.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

import evlaria.util.event.Event

class CreateOrderFromCancelledDialog : UserInteractionDialog() {
    companion object {
        const val TAG = "CreateOrderFromCancelledDialog"
    }

    private val actionData = MutableLiveData<Event<DialogAction>>()
    val action: LiveData<Event<DialogAction>>
        get() = actionData

    override fun getIcon(): Int = R.string.fa_exclamation_circle

    /**
     * The title is left empty, so only the message and the buttons carry text.
     */
    override fun getTitle(): String = ""

    override fun getContent(): String = BringgResources.getString(R.string.take_ownership_create_new_order_from_cancelled_message)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.take_ownership_create_new_order_from_cancelled_confirm)
    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.take_ownership_create_new_order_from_cancelled_close)

    override fun onFirstActionButtonClick() {
        actionData.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE
    }
}
