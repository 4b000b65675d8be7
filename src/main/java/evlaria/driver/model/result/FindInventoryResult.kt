package evlaria.driver.model.result

import evlaria.models.Inventory
import evlaria.models.Waypoint

/**
 * Outcome of finding inventory items. Success maps each waypoint to its inventory items, so one
 * item found on several waypoints appears under each. Error holds only a code, with no partial
 * map.
 */
sealed class FindInventoryResult {
    /**
     * This result gets posted as the result for finding inventory items. Use it to verify whether the result
     * succeeded or not, for example to update the UI letting the user know that something went well, or what went wrong.
     * The result is a map of waypoints and their inventories.
     */
    data class Success(val result: Map<out Waypoint, Collection<Inventory>>) : FindInventoryResult()

    /**
     * Failure.
     */
    data class Error(val error: ErrorCode) : FindInventoryResult()

    /**
     * See [ErrorCode] values for possible errors.
     */
    enum class ErrorCode {
        // If the user is not logged in yet.
        NOT_LOGGED_IN,

        // If the driver is not online yet.
        NOT_ONLINE,

        // If the inventory provided is not found.
        ITEM_NOT_FOUND,
    }
}
