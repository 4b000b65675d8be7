/*
 * Shows a notice with an OK button and reports the OK tap by setting a new Event holding
 * BUTTON_POSITIVE on actionData, which observers read through action.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog

import evlaria.util.event.Event

class DynamicTranslationsFailureDialog : UserInteractionDialog() {

    companion object {
        /**
         * Declared as val, not const, so Java code reads it through the companion's getter rather
         * than as a static field.
         */
        val TAG = "DynamicTranslationsFailureDialog"
    }

    /**
     * Zero is never a valid Android resource id, so no icon resource is named.
     */
    override fun getIcon(): Int = 0
    override fun getTitle(): String = BringgResources.getString(R.string.notice)

    override fun getContent(): String = BringgResources.getString(R.string.failed_to_fetch_alternative_translations)

    override fun getFirstActionButtonText(): String {
            return BringgResources.getString(R.string.ok)
        }

    /**
     * The second label is empty and this class overrides no second-click handler, leaving OK as
     * the only action reported.
     */
    override fun getSecondActionButtonText(): String {
            return ""
        }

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
