/*
 * Declares vehicle access: the vehicle list and the assigned vehicle as LiveData, assignment with
 * its own result stream, plus reloading and clearing.
 */
package evlaria.contents

import androidx.lifecycle.LiveData
import evlaria.models.Resource
import evlaria.models.Vehicle

interface VehicleRepository {

    fun getVehicles(): LiveData<Resource<List<Vehicle>>>
    fun getAssignedVehicle(): LiveData<Vehicle?>
    fun assignVehicle(vehicle: Vehicle): LiveData<Resource<Boolean>>
    fun reloadVehicles()
    fun clearVehicleAssignment()
}
