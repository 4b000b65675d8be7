/*
 * Keeps the vehicle list and the current user's assigned vehicle in two LiveData holders, filled
 * by coroutines that call the vehicles API on the IO dispatcher. getVehicles reloads lazily when
 * nothing is loaded or the last load failed. Reloading first clears the assignment, then marks
 * each vehicle whose userId matches the current user and posts it as assigned. assignVehicle
 * returns a fresh per-call LiveData that goes to loading, then to success or error, and on success
 * moves the isAssignedToMe flag from the old vehicle to the new one.
 */
package evlaria.contents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import evlaria.connection.http.api.VehiclesApi
import evlaria.location.activityDetection.UserProvider
import evlaria.logging.BringgLog
import evlaria.models.Resource
import evlaria.models.Vehicle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VehicleRepositoryImpl(
        private val vehiclesApi: VehiclesApi,
        private val userProvider: UserProvider
) : VehicleRepository {

    private val logTag = "VehicleRepository"

    private val vehiclesLiveData = MutableLiveData<Resource<List<Vehicle>>>()
    private val assignedVehicleLiveData = MutableLiveData<Vehicle?>()

    override fun getVehicles(): LiveData<Resource<List<Vehicle>>> {
        // Only a missing or ERROR value triggers a reload; LOADING and success values are returned
        // as they are.
        if (vehiclesLiveData.value == null || vehiclesLiveData.value?.status == Resource.Status.ERROR) {
            reloadVehicles()
        }
        return vehiclesLiveData
    }

    override fun getAssignedVehicle(): LiveData<Vehicle?> {
        return assignedVehicleLiveData
    }

    override fun assignVehicle(vehicle: Vehicle): LiveData<Resource<Boolean>> {
        BringgLog.debug(logTag, "assignVehicle() called with: vehicle = [$vehicle]")
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        // An already assigned vehicle succeeds at once, without a network call.
        if (vehicle.isAssignedToMe) {
            resultLiveData.value = Resource.success(true)
            return resultLiveData
        }
        CoroutineScope(Dispatchers.Main).launch {
            resultLiveData.value = Resource.loading()
            withContext(Dispatchers.IO) {
                if (vehiclesApi.updateVehicle(vehicleId = vehicle.id)) {
                    // remove given vehicle assignment from last assigned
                    assignedVehicleLiveData.value?.isAssignedToMe = false
                    vehicle.isAssignedToMe = true
                    assignedVehicleLiveData.postValue(vehicle)
                    resultLiveData.postValue(Resource.success(true))
                } else {
                    resultLiveData.postValue(Resource.error())
                }
            }
        }
        return resultLiveData
    }

    override fun reloadVehicles() {
        clearVehicleAssignment()
        CoroutineScope(Dispatchers.Main).launch {
            vehiclesLiveData.value = Resource.loading()
            withContext(Dispatchers.IO) {
                val vehicles = vehiclesApi.getVehicles()
                vehicles?.forEach {
                    // If several vehicles match the user, the last one posted wins.
                    it.isAssignedToMe = it.userId == userProvider.getUserId()
                    if (it.isAssignedToMe) {
                        assignedVehicleLiveData.postValue(it)
                    }
                }
                vehiclesLiveData.postValue(if (vehicles != null) Resource.success(vehicles) else Resource.error())
            }
        }
    }

    override fun clearVehicleAssignment() {
        // Flips the flag on the held vehicle object itself, so any list holding that same object
        // sees the change.
        assignedVehicleLiveData.value?.isAssignedToMe = false
        assignedVehicleLiveData.postValue(null)
    }
}
