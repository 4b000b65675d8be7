/*
 * Shows a prompt asking the user to add missing details, with a labelled first button and an empty
 * second-button label. Pressing the first button posts BUTTON_POSITIVE on action for an observer
 * to act on.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
open class MissingDetailsDialog : UserInteractionDialog() {

    enum class DialogAction {
        BUTTON_POSITIVE
    }

    companion object {
        const val TAG = "MissingDetailsDialog"
    }

    /**
     * Only this dialog writes the value. Observers read it through action, which is open so it can
     * be overridden.
     */
    private val actionLiveData = MutableLiveData<Event<DialogAction>>()
    open val action: LiveData<Event<DialogAction>>
        get() = actionLiveData

    override fun getIcon(): Int {
        return R.string.fa_exclamation_circle
    }

    override fun getContent(): String {
        return BringgResources.getString(R.string.add_missing_details_title)
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getSecondActionButtonText(): String {
        return ""
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.add_missing_details_button)
    }

    override fun onFirstActionButtonClick() {
        // The event is posted only from the first button, so an observer receives nothing when the
        // dialog closes any other way.
        actionLiveData.value = Event(DialogAction.BUTTON_POSITIVE)
    }
}
