/*
 * Declares lookups of extra JSON data as LiveData; customer extras need both a waypoint id and a
 * customer id.
 */
package evlaria.driver.infrastructure

import androidx.lifecycle.LiveData
import org.json.JSONObject

interface DriverExtras {
    fun customerExtras(waypointId: Long, customerId: Long): LiveData<JSONObject>
    fun inventoryExtras(inventoryId: Long): LiveData<JSONObject>
    fun taskExtras(taskId: Long): LiveData<JSONObject>
    fun waypointExtras(waypointId: Long): LiveData<JSONObject>

}
