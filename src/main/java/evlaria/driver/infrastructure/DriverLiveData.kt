/*
 * Exposes driver state as LiveData: login and online flags, the user, tasks, clusters and a
 * home-to-HomeState map, plus task and waypoint lookups by id.
 */
package evlaria.driver.infrastructure

import androidx.lifecycle.LiveData
import evlaria.location.home.HomeState
import evlaria.models.BringgUser
import evlaria.models.Cluster
import evlaria.models.Home
import evlaria.models.Task
import evlaria.models.Waypoint

interface DriverLiveData {
    val extras: DriverExtras
    val login: LiveData<Boolean>
    val user: LiveData<BringgUser?>
    val online: LiveData<Boolean>
    val taskList: LiveData<List<Task>>
    val homeMap: LiveData<Map<Home, HomeState>>
    /**
     * The LiveData can hold null for a task or waypoint.
     */
    fun task(taskId: Long): LiveData<Task?>
    fun waypoint(waypointId: Long): LiveData<Waypoint?>
    val clusters: LiveData<List<Cluster>>
    fun refreshTaskList()


}
