/*
 * Acts as the active-customer entry point: most getters hand back LiveData or objects supplied at
 * construction. As a LocationListener it also receives location updates and posts each one to a
 * MutableLiveData exposed by currentLocation. onActiveTaskUpdate turns a Task snapshot into
 * BringgTaskStateListener callbacks. isOnline reports the shift LiveData, so online means on
 * shift.
 */
package evlaria.customer

import android.location.Location
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.location.LocationListener
import evlaria.BringgSdkActiveCustomerClient
import evlaria.BringgTaskStateListener
import evlaria.content.TaskSerializer
import evlaria.models.Task
import evlaria.models.TaskState

/**
 * A facade class used as an entry point for all access for active customer.
 */
@Keep
internal class ActiveCustomerClient(private val loggedInLiveData: LiveData<Boolean>,
                           private val onShiftLiveData: LiveData<Boolean>,
                           private val taskStateListener: BringgTaskStateListener,
                           private val activeCustomerActions: CustomerAsDriverImplementor,
                           private val taskSerializer: TaskSerializer): BringgSdkActiveCustomerClient, LocationListener {

    /**
     * postValue lets onLocationChanged run off the main thread; if several locations arrive before
     * dispatch, observers only see the last.
     */
    private var currentUserLocation = MutableLiveData<Location>()

    override fun activeTask(): LiveData<TaskState> {
        return activeCustomerActions.activeTask()
    }


    override fun currentLocation(): LiveData<Location> {
        return currentUserLocation
    }

    override fun getActiveCustomerActions(): ActiveCustomerActions {
        return activeCustomerActions
    }

    override fun getTaskSerializer(): TaskSerializer {
        return taskSerializer
    }

    override fun isLoggedIn(): LiveData<Boolean> {
        return loggedInLiveData

    }

    override fun isOnline(): LiveData<Boolean> {
        return onShiftLiveData
    }

    /**
     * The checks are independent, so one update can fire several callbacks in order; a started
     * task that is done fires onTaskStarted and then onTaskRemoved.
     */
    fun onActiveTaskUpdate(task: Task) {
        if (task.isStarted)
            taskStateListener.onTaskStarted(task)

        task.currentWayPoint?.let {
            // Comparing with true makes a null value count as not checked in.
            if (true == it.isCheckedIn)
                taskStateListener.onWayPointCheckIn(it)
        }

        if (task.isDone || task.isCanceled)
            taskStateListener.onTaskRemoved(task.id)

    }


    override fun onLocationChanged(location: Location) {
        location?.let {
            currentUserLocation.postValue(it)
        }
    }


}
