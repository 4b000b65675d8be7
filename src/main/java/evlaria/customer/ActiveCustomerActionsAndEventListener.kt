/*
 * Adds observable active task state to the customer action contract.
 */
package evlaria.customer

import androidx.lifecycle.LiveData
import evlaria.models.TaskState

interface ActiveCustomerActionsAndEventListener : ActiveCustomerActions {

    fun activeTask(): LiveData<TaskState>
}
