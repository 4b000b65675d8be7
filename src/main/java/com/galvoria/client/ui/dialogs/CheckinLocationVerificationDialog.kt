/*
 * Asks a yes/no question about check-in location and reports a Yes tap by posting BUTTON_POSITIVE
 * on action. The No button has no override here, so only the base dialog's behaviour applies to
 * it.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class CheckinLocationVerificationDialog : UserInteractionDialog() {
    override fun getIcon(): Int {
        return R.string.fa_exclamation_circle
    }

    override fun getTitle(): String {
        return BringgResources.getString(R.string.notice)
    }

    override fun getContent(): String {
        return BringgResources.getString(R.string.checkin_verification_message)
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.yes)
    }

    override fun getSecondActionButtonText(): String {
        return BringgResources.getString(R.string.no)
    }

    enum class DialogAction {
        BUTTON_POSITIVE, BUTTON_NEGATIVE
    }

    override fun onFirstActionButtonClick() {
        _action.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    /**
     * Declared after the method that writes it, but as a property initializer it is set when the
     * object is constructed, before any click can happen.
     */
    private val _action: MutableLiveData<Event<DialogAction>> = MutableLiveData()

    val action: LiveData<Event<DialogAction>>
        get() = _action

    companion object {
        const val TAG = "CheckinLocationVerificationDialog"
    }
}
