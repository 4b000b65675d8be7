/*
 * Serves JSON "extras" for tasks, waypoints, inventory items and customers as LiveData, reading
 * them from TaskJsonProvider on the disk executor. Task, waypoint and inventory LiveData are
 * cached per id, so later calls for the same id get the same instance. That instance then receives
 * pushes from the database JSON listener and nulls when the owning item is removed. Customer
 * extras are read once into a new, uncached LiveData.
 */
package evlaria.driver.implementation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.driver.infrastructure.DriverExtras
import evlaria.models.Waypoint
import evlaria.providers.TaskJsonProvider
import evlaria.storage.db.DbJsonListener
import evlaria.storage.db.Models
import evlaria.util.Executors
import evlaria.util.ext.toJSONObject

import org.json.JSONObject

internal class DriverSdkExtras(private val taskJsonProvider: TaskJsonProvider, private val sdkExecutors: Executors) : DriverExtras {

    /**
     * An entry is created only when extras for that id are requested; until then, updates and
     * removals for the id are ignored.
     */
    private val taskExtrasMap = HashMap<Long, MutableLiveData<JSONObject>>()
    private val waypointExtrasMap = HashMap<Long, MutableLiveData<JSONObject>>()
    private val inventoryExtrasMap = HashMap<Long, MutableLiveData<JSONObject>>()

    init {
        taskJsonProvider.setDbJsonListener(object : DbJsonListener {
            override fun onJsonUpdated(dbModel: Models, id: Long, jsonObject: JSONObject) {
                when (dbModel) {
                    // optJSONObject gives null when "extras" is missing or not an object, so
                    // observers then see null.
                    Models.TASK -> taskExtrasMap[id]?.postValue(jsonObject.optJSONObject("extras"))
                    Models.WAYPOINT -> waypointExtrasMap[id]?.postValue(jsonObject.optJSONObject("extras"))
                    Models.INVENTORY -> inventoryExtrasMap[id]?.postValue(jsonObject.optJSONObject("extras"))
                    else -> {
                        // no-op
                    }
                }
            }
        })
    }

    /**
     * A new LiveData is returned on every call and is never stored, so later database changes do
     * not reach it.
     */
    override fun customerExtras(waypointId: Long, customerId: Long): LiveData<JSONObject> = MutableLiveData<JSONObject>().also {
        sdkExecutors.disk().execute {
            // Every step must be a JSON object; for example, a waypoint whose "customer" is a
            // string yields null.
            it.postValue(
                taskJsonProvider.getWaypointJson(waypointId)
                    ?.get("customer")?.takeIf { it.isJsonObject }?.asJsonObject
                    ?.get("extras")?.takeIf { it.isJsonObject }?.asJsonObject
                    ?.toJSONObject()
            )
        }
    }

    fun onTasksRemoved(removedIds: Collection<Long>) {
        removedIds.forEach {
            // Posting null tells existing observers the task's extras are gone; the cached entry
            // itself stays in the map.
            taskExtrasMap[it]?.postValue(null)
        }
    }

    fun onWaypointsRemoved(removedWaypoints: Collection<Waypoint>) {
        removedWaypoints.forEach { waypoint ->
            waypointExtrasMap[waypoint.id]?.postValue(null)
            // Inventory nested anywhere under the removed waypoint is cleared too, using its
            // flattened list.
            waypoint.flattenedInventoryList.forEach { inventory ->
                inventoryExtrasMap[inventory.id]?.postValue(null)
            }
        }
    }

    override fun taskExtras(id: Long): LiveData<JSONObject> {
        // Even when a cached LiveData exists, each call starts a fresh disk read, so asking again
        // refreshes the value.
        return taskExtrasMap.getOrPut(id) { MutableLiveData() }.also { liveData ->
            sdkExecutors.disk().execute {
                // A missing task, missing "extras" or a non-object "extras" all post null.
                liveData.postValue(taskJsonProvider.getTaskJson(id)?.get("extras")?.takeIf { it.isJsonObject }?.asJsonObject?.toJSONObject())
            }
        }
    }

    override fun waypointExtras(id: Long): LiveData<JSONObject> {
        return waypointExtrasMap.getOrPut(id) { MutableLiveData() }.also { liveData ->
            sdkExecutors.disk().execute {
                liveData.postValue(taskJsonProvider.getWaypointJson(id)?.get("extras")?.takeIf { it.isJsonObject }?.asJsonObject?.toJSONObject())
            }
        }
    }

    override fun inventoryExtras(id: Long): LiveData<JSONObject> {
        return inventoryExtrasMap.getOrPut(id) { MutableLiveData() }.also { liveData ->
            sdkExecutors.disk().execute {
                liveData.postValue(
                    taskJsonProvider.getInventoryJson(id)?.get("extras")?.takeIf { it.isJsonObject }?.asJsonObject?.toJSONObject()
                )
            }
        }
    }
}
