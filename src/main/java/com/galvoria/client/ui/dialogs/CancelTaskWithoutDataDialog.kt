/*
 * Warns about cancelling a task without data and offers two buttons. The first, labelled OK, adds
 * no action of its own, while the second, labelled with the cancel-task text, posts
 * BUTTON_POSITIVE on action.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class CancelTaskWithoutDataDialog : UserInteractionDialog() {
    enum class DialogAction {
        BUTTON_POSITIVE
    }

    private val _action: MutableLiveData<Event<DialogAction>> = MutableLiveData()

    val action: LiveData<Event<DialogAction>>
        get() = _action

    override fun getIcon(): Int {
        return R.string.fa_exclamation_circle
    }

    override fun getTitle(): String {
        return BringgResources.getString(R.string.title_cancel_task_witout_data)
    }

    override fun getContent(): String {
        return BringgResources.getString(R.string.message_cancel_task_witout_data)
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.ok)
    }

    override fun getSecondActionButtonText(): String {
        return BringgResources.getString(R.string.cancel_task_button)
    }

    /**
     * Left empty, so the OK button only does what the base dialog does on its own.
     */
    override fun onFirstActionButtonClick() {

    }

    override fun onSecondActionButtonClick(){
        // BUTTON_POSITIVE is the enum's only value, so any event observers receive comes from this
        // button.
        _action.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    companion object {
        const val TAG = "CancelTaskWithoutDataDialog"
    }
}
