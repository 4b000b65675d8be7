/*
 * Holds fetched floating inventory items with an optional error; success is true only while error
 * is null, and the error-only constructor supplies an empty item list.
 */
package evlaria.driver.model.result

import evlaria.models.inventory.FloatingInventoryItem

data class FloatingInventoryItemsResult(
    val items: Collection<FloatingInventoryItem>,
    val error: Error? = null
) {

    constructor(error: Error): this(listOf(), error)

    val success: Boolean
        get() = error == null

    enum class Error {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        NETWORK_ERROR
    }
}
