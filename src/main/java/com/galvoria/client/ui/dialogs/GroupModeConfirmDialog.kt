/*
 * Asks a yes-or-no question whose message resource id is passed to newInstance, and reports the
 * answer as a BUTTON_POSITIVE or BUTTON_NEGATIVE Event on the action LiveData. The id sits in the
 * argument Bundle, so getContent reads it again after the system recreates the dialog.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

import evlaria.util.event.Event

class GroupModeConfirmDialog : UserInteractionDialog() {

    companion object {
        const val TAG = "GroupModeConfirmDialog"

        @JvmStatic
        fun newInstance(messageId: Int) = GroupModeConfirmDialog().apply {
            val args = Bundle()
            args.putInt(PARAM_MESSAGE_ID, messageId)
            arguments = args
        }

        private const val PARAM_MESSAGE_ID = "message_id"

    }

    override fun getIcon(): Int = 0
    override fun getTitle(): String = BringgResources.getString(R.string.notice)

    /**
     * requireArguments throws IllegalStateException when no arguments are set, so the dialog must
     * come from newInstance.
     */
    override fun getContent(): String = BringgResources.getString(requireArguments().getInt(PARAM_MESSAGE_ID))

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.yes)
        }

    override fun getSecondActionButtonText(): String {
            return BringgResources.getString(R.string.no)
        }

    private val actionData: MutableLiveData<Event<DialogAction>> = MutableLiveData()
    val action: LiveData<Event<DialogAction>>
        get() = actionData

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
