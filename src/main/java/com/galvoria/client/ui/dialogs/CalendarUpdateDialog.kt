/*
 * Offers three answers about updating the calendar. Each is built by createItem, so a tap posts
 * its DialogAction as an Event on action and then dismisses the dialog.
 */
package com.galvoria.client.ui.dialogs

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.util.event.Event

class CalendarUpdateDialog : UserInteractionMultiSelectionDialog() {
    enum class DialogAction {
        BUTTON_YES, BUTTON_NO, BUTTON_NOT_NOW
    }

    private val _action: MutableLiveData<Event<DialogAction>> = MutableLiveData()

    val action: LiveData<Event<DialogAction>>
        get() = _action

    override fun getIcon(): Int = R.string.fa_calendar

    override fun getTitle(): String = BringgResources.getString(R.string.delivery_blocks_calendar_title)

    override fun getContent(): String = BringgResources.getString(R.string.delivery_blocks_calendar_message)

    /**
     * The event is posted before dismissal, so observers get the choice even though the dialog
     * closes right after. Setting a LiveData value directly like this must happen on the main
     * thread.
     */
    private fun createItem(text: String, id: DialogAction): UserInteractionItem {
        return UserInteractionItem(
                text,
                View.OnClickListener {
                    _action.value = Event(id)
                    dismissAllowingStateLoss()
                }
        )
    }

    /**
     * Items appear in the order Yes, No, Not now, matching the enum order.
     */
    override fun getUserInteractionItems(): List<UserInteractionItem> {
        return listOf(
                createItem(BringgResources.getString(R.string.yes), DialogAction.BUTTON_YES),
                createItem(BringgResources.getString(R.string.no), DialogAction.BUTTON_NO),
                createItem(BringgResources.getString(R.string.not_now), DialogAction.BUTTON_NOT_NOW)
        )
    }

    companion object {
        const val TAG = "UpdateCalendarDialog"
    }
}
