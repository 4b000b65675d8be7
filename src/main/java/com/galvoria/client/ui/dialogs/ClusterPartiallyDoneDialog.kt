/*
 * Shows a notice with checkout and cancel buttons, all text read from BringgResources. A checkout
 * tap wraps BUTTON_POSITIVE in a new Event and sets it on actionData for observers of action; this
 * class adds no handling for the cancel button.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

import evlaria.util.event.Event

class ClusterPartiallyDoneDialog : UserInteractionDialog() {

    companion object {
        const val TAG = "ClusterPartiallyDoneDialog"
    }

    override fun getIcon(): Int = R.string.fa_exclamation_circle
    override fun getTitle(): String = BringgResources.getString(R.string.notice)

    override fun getContent(): String = BringgResources.getString(R.string.pickup_some_inventory_change_message)

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.checkout)
        }

    override fun getSecondActionButtonText(): String {
            return BringgResources.getString(R.string.cancel)
        }

    /**
     * Only this dialog writes actionData; observers see it through the read-only action getter,
     * and setting value needs the main thread, where clicks arrive.
     */
    private val actionData: MutableLiveData<Event<DialogAction>> = MutableLiveData()
    val action: LiveData<Event<DialogAction>>
        get() = actionData

    override fun onFirstActionButtonClick() {
        actionData.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE
    }
}
