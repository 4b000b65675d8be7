/*
 * Shows a one-button prompt whose text comes from string resources and reports what the user did
 * through the action LiveData. A click on the single button and any dismissal each post an Event,
 * so an observer can see BUTTON_POSITIVE followed by ON_DISMISS if the base dialog closes after
 * the click.
 */
package com.galvoria.client.ui.dialogs

import android.content.DialogInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
open class AddTaskDialog : UserInteractionDialog() {

    companion object{
        const val TAG = "AddTaskDialog"
    }

    enum class DialogAction {
        BUTTON_POSITIVE,
        ON_DISMISS
    }

    /**
     * Kept private and mutable so only this dialog can post values; observers read it through
     * action.
     */
    private val _action: MutableLiveData<Event<DialogAction>> =  MutableLiveData()

    val action: LiveData<Event<DialogAction>>
        get() = _action

    override fun onDismiss(dialog: DialogInterface) {
        _action.value = Event(DialogAction.ON_DISMISS)
        super.onDismiss(dialog)
    }

    override fun getTitle(): String = ""

    override fun getContent(): String = BringgResources.getString(R.string.add_task_alert_title)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.add_task_alert_button)

    override fun getSecondActionButtonText(): String = ""

    override fun getIcon(): Int = R.string.fa_info_circle

    override fun onFirstActionButtonClick() {
        _action.value = Event(DialogAction.BUTTON_POSITIVE)
    }
}
