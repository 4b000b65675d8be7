/*
 * Holds the task actions offered for selection and reports the pick: setActions stores them,
 * getActionItems returns them or an empty list before any set, and onItemSelected posts the item
 * as a one-shot Event to getSelectedAction observers.
 */
package com.galvoria.client.ui.actions.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import evlaria.models.configuration.TaskActionItem
import evlaria.util.event.Event

class TaskActionSelectionViewModel : ViewModel() {

    private var actionItems: List<TaskActionItem>? = null

    private val selectedAction: MutableLiveData<Event<TaskActionItem>> = MutableLiveData()

    fun getActionItems(): List<TaskActionItem> {
        return actionItems ?: emptyList()
    }

    fun setActions(actions: Collection<TaskActionItem>) {
        // toList copies, so later changes to the caller's collection are not seen here.
        this.actionItems = actions.toList()
    }

    fun getSelectedAction(): LiveData<Event<TaskActionItem>> {
        return selectedAction
    }

    fun onItemSelected(taskActionItem: TaskActionItem) {
        selectedAction.value = Event(taskActionItem)
    }

}
