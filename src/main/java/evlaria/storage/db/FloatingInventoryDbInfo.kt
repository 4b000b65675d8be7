/*
 * Describes the FloatingInventory table: a map of column names to SQL types is passed to
 * createDbTable to build a CREATE TABLE IF NOT EXISTS statement, and the same keys are exposed as
 * an array.
 */
package evlaria.storage.db

internal object FloatingInventoryDbInfo {
    const val TABLE_NAME = "FloatingInventory"

    /**
     * mapOf keeps insertion order, so this order sets both the column order in the created table
     * and the order of tableColumnsKeys.
     */
    private val columns = mapOf(
            "id" to "INTEGER PRIMARY KEY",
            "serial" to "TEXT",
            "quantity" to "INTEGER",
            "inventory_id" to "TEXT",
            "sku" to "TEXT",
            "external_id" to "TEXT",
            "name" to "TEXT",
            "custody" to "INTEGER",
            "image_url" to "TEXT",
            "price" to "REAL",
            "width" to "REAL",
            "height" to "REAL",
            "length" to "REAL",
            "weight" to "REAL")

    private val columnKeys: Array<String> = columns.keys.toTypedArray()

    private val createTableSql = "CREATE TABLE IF NOT EXISTS $TABLE_NAME(" + createDbTable(columns) + ")"

    val createTableCommand: String get() = createTableSql


    val tableColumnsKeys: Array<String> get() = columnKeys
}
