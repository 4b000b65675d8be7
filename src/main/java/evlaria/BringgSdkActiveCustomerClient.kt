/*
 * Defines what ActiveCustomerSdkFactory hands out: customer actions, a task serializer, and
 * LiveData for login state, active task, location and online status.
 */
package evlaria

import android.location.Location

import androidx.lifecycle.LiveData

import evlaria.content.TaskSerializer
import evlaria.customer.ActiveCustomerActions
import evlaria.models.TaskState

interface BringgSdkActiveCustomerClient {
    fun getActiveCustomerActions(): ActiveCustomerActions
    fun getTaskSerializer(): TaskSerializer

    fun isLoggedIn(): LiveData<Boolean>
    fun activeTask(): LiveData<TaskState>
    fun currentLocation(): LiveData<Location>
    fun isOnline(): LiveData<Boolean>
}
