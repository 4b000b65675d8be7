package evlaria.storage.db

/**
 * Models whose JSON is stored in the database, each bound to its own JSON table.
 */
enum class Models {
    TASK,
    WAYPOINT,
    INVENTORY;

    companion object {
        @JvmStatic
        fun findByDbTable(tableName: String): Models? {
            // The table names must match exactly, including case. Any other name returns null, so
            // callers must handle tables that are not JSON tables.
            return when (tableName) {
                "Task_Json" -> TASK
                "Waypoint_Json" -> WAYPOINT
                "Inventory_Json" -> INVENTORY
                else -> null
            }
        }
    }
}
