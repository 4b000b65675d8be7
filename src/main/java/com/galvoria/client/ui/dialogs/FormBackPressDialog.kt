/*
 * Shows a confirmation with OK and cancel buttons and reports the choice as a BUTTON_POSITIVE or
 * BUTTON_NEGATIVE Event on the action LiveData. Observers registered with the constructor's
 * LifecycleOwner are removed in onDismiss, so they stop receiving events once the dialog closes.
 */
package com.galvoria.client.ui.dialogs

import android.content.DialogInterface

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

import evlaria.util.event.Event

/**
 * The LifecycleOwner is held so that its observers can be detached when the dialog closes; one that
 * the system recreates (e.g. on rotation) has neither.
 */
class FormBackPressDialog(private val lifecycleOwner: LifecycleOwner? = null) : UserInteractionDialog() {

    override fun getIcon(): Int = R.string.fa_exclamation_circle

    override fun getTitle(): String = ""

    /**
     * Uses the fragment's getString, which needs an attached context, unlike the other texts read
     * through BringgResources.
     */
    override fun getContent(): String = getString(R.string.form_back_dialog_message)

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.ok)
        }

    override fun getSecondActionButtonText(): String {
            return BringgResources.getString(R.string.cancel)
        }

    /**
     * Both buttons write here, so one observer sees either choice.
     */
    private val actionData: MutableLiveData<Event<DialogAction>> = MutableLiveData()
    val action: LiveData<Event<DialogAction>>
        get() = actionData

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only observers tied to that owner are removed; with a null owner nothing is detached.
        lifecycleOwner?.let { actionData.removeObservers(it) }
    }

    override fun onFirstActionButtonClick() {
        actionData.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    override fun onSecondActionButtonClick() {
        actionData.value = Event(DialogAction.BUTTON_NEGATIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE,
        BUTTON_NEGATIVE
    }
}
