/*
 * Shows a two-button prompt saying a shift must be on, and reports the result through the action
 * LiveData as positive, negative or canceled. Callers open it with the companion show, which
 * reuses an instance already attached under the same tag, and then observe action. Each button
 * writes its own event, and onDismiss adds CANCELED only when no button event was written first.
 */
package com.galvoria.client.ui.shift

import android.content.DialogInterface
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import com.galvoria.client.util.FontAwesomeStyle
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.util.Utils
import evlaria.util.event.Event

class StartShiftDialog : UserInteractionDialog() {
    /**
     * Exposes the same object as actionEvents, but typed read-only so observers cannot post
     * actions themselves.
     */
    val action get() = actionEvents as LiveData<Event<DialogAction>>

    private val actionEvents: MutableLiveData<Event<DialogAction>> = MutableLiveData()

    override fun getIcon() = R.string.fa_exclamation_circle

    override fun getTitle() = BringgResources.getString(R.string.off_shift_title)

    override fun getContent() = BringgResources.getString(R.string.shift_must_be_on_message)

    override fun getFirstActionButtonText() = BringgResources.getString(R.string.action_start_shift)

    override fun getSecondActionButtonText() = BringgResources.getString(R.string.action_stay_off_shift)

    override fun initView() {
        super.initView()

        setIconStyle(FontAwesomeStyle.SOLID)
    }

    override fun onFirstActionButtonClick() {
        actionEvents.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    override fun onSecondActionButtonClick() {
        super.onSecondActionButtonClick()
        actionEvents.value = Event(DialogAction.BUTTON_NEGATIVE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A button click sets the value before the dialog closes, so CANCELED is written only when
        // the dialog is dismissed without any button click.
        if (actionEvents.value == null) {
            actionEvents.value = Event(DialogAction.CANCELED)
        }
    }

    enum class DialogAction { BUTTON_POSITIVE, BUTTON_NEGATIVE, CANCELED }

    companion object {
        fun show(supportFragmentManager: FragmentManager): StartShiftDialog {
            val startShiftTag = "start_shift_dialog"
            // Looking up the tag stops repeated requests from stacking a second dialog; the
            // existing one is returned so the caller can still observe its action.
            val alreadyShownDialog = supportFragmentManager.findFragmentByTag(startShiftTag)
            if (alreadyShownDialog is StartShiftDialog) {
                BringgLog.error(LogTag.START_SHIFT, "start shift dialog already shown, ignoring duplicate dialog request, trace=\n${Utils.stackTraceToString(Throwable())}")
                return alreadyShownDialog
            }
            val dialog = StartShiftDialog()
            dialog.show(supportFragmentManager, startShiftTag)
            return dialog
        }
    }
}
