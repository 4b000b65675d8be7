/*
 * Shows a one-button notice whose icon, title and content are stored by newInstance in the
 * arguments bundle, so they are read back from there each time they are asked for. Pressing the
 * button posts a DialogAction wrapped in an Event through the action LiveData for an observer to
 * handle.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class OkDialog : UserInteractionDialog() {

    companion object {
        @JvmStatic
        fun newInstance(icon: Int, title: String, content: String) = OkDialog().apply {
            arguments = Bundle().apply {
                putInt("icon", icon)
                putString("title", title)
                putString("content", content)
            }
        }
    }

    /**
     * Kept private so only this dialog can post values, while callers get the read-only action
     * view below.
     */
    private val actionEvents = MutableLiveData<Event<DialogAction>>()

    val action: LiveData<Event<DialogAction>> = actionEvents

    override fun getSecondActionButtonText() = ""

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.ok)

    /**
     * requireArguments throws if the dialog was built without newInstance, because no bundle is
     * set then.
     */
    override fun getIcon(): Int = requireArguments().getInt("icon")

    override fun getTitle(): String? = requireArguments().getString("title")

    override fun getContent(): String? {
        return requireArguments().getString("content")
    }

    override fun onFirstActionButtonClick() {
        actionEvents.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE
    }
}
