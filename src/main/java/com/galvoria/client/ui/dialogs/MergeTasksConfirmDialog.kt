/*
 * Shows a confirmation before merging a number of tasks, with merge as the first button and cancel
 * as the second. newInstance stores the count in the arguments, and the count is read each time
 * the content text is built. Pressing merge posts BUTTON_POSITIVE on action, and cancel posts
 * nothing. The class and action are open and marked Mockable so they can be overridden.
 */
package com.galvoria.client.ui.dialogs

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.annotations.Mockable
import evlaria.util.event.Event

@Mockable
open class MergeTasksConfirmDialog : UserInteractionDialog() {

    enum class DialogAction {
        BUTTON_POSITIVE
    }

    companion object {
        const val TAG = "MergeTasksConfirmDialog"

        @JvmStatic
        fun newInstance(numOfTasksToMerge: Int) = MergeTasksConfirmDialog().apply {
            arguments = Bundle().apply {
                // The key contains a space and must match the key read in getContent exactly.
                putInt("tasks size", numOfTasksToMerge)
            }
        }
    }

    private val actionLiveData = MutableLiveData<Event<DialogAction>>()
    open val action: LiveData<Event<DialogAction>>
        get() = actionLiveData

    override fun getIcon(): Int {
        return R.string.fa_exclamation_circle
    }

    override fun getContent(): String {
        // requireArguments throws if the dialog was created without arguments. A count of 3, for
        // example, fills number_of_orders_to_merge with 3.
        val tasksSize = requireArguments().getInt("tasks size")
        return BringgResources.getStringFormat(R.string.multi_select_merge_confirm)
            .with("number_of_orders_to_merge", tasksSize).format()
    }

    override fun getTitle(): String {
        return ""
    }

    override fun getSecondActionButtonText(): String {
        return BringgResources.getString(R.string.multi_select_cancel)
    }

    override fun getFirstActionButtonText(): String {
        return BringgResources.getString(R.string.multi_select_merge)
    }

    override fun onFirstActionButtonClick() {
        actionLiveData.value = Event(DialogAction.BUTTON_POSITIVE)
    }
}
