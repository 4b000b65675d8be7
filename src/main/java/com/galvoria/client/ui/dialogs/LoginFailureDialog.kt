/*
 * Shows a login-failure dialog with an OK button and a feedback button, and a body taken from a
 * string resource id passed to newInstance. The id travels in the arguments bundle and is read in
 * onCreate. Pressing feedback posts an Event on action for an observer, and OK posts nothing.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class LoginFailureDialog : UserInteractionDialog() {

    enum class DialogAction {
        BUTTON_FEEDBACK
    }

    /**
     * Backing store for action. Only this dialog writes to it, and observers see only the
     * read-only LiveData.
     */
    private val actionLiveData = MutableLiveData<Event<DialogAction>>()
    val action: LiveData<Event<DialogAction>>
        get() = actionLiveData

    private var messageId: Int = 0

    companion object {
        const val TAG = "LoginFailureDialog"

        fun newInstance(messageId: Int): LoginFailureDialog = LoginFailureDialog().apply {
            val bundle = Bundle()
            bundle.putInt("message_id", messageId)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when the dialog has no arguments. newInstance always puts message_id.
        messageId = arguments?.getInt("message_id") ?: 0
    }

    override fun getContent(): String = BringgResources.getString(messageId)
    override fun getIcon(): Int = R.string.fa_exclamation_circle
    override fun getTitle(): String = BringgResources.getString(R.string.failed_to_login_message)

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.ok)

    override fun onFirstActionButtonClick() {
        // do nothing
    }

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.drawer_feedback)

    override fun onSecondActionButtonClick() {
        // Setting value directly needs the main thread, and that holds here because this runs from
        // a button click.
        actionLiveData.value = Event(DialogAction.BUTTON_FEEDBACK)
    }
}
