/*
 * Describes the Runs table: createDbTable turns its column-to-type map into a CREATE TABLE IF NOT
 * EXISTS statement, and the map's keys are exposed as an array in declaration order.
 */
package evlaria.storage.db

internal object RunDbInfo {
    const val RUNS_TABLE_NAME = "Runs"

    /**
     * The time columns are stored as TEXT, and "id" is the only primary key.
     */
    private val columns = mapOf(
            "id" to "INTEGER PRIMARY KEY",
            "uuid" to "TEXT",
            "planned_route_id" to "INTEGER",
            "planned_route_title" to "TEXT",
            "planned_route_external_id" to "TEXT",
            "start_time" to "TEXT",
            "end_time" to "TEXT",
            "scheduled_start_time" to "TEXT",
            "scheduled_end_time" to "TEXT",
            "run_configuration_id" to "INTEGER")

    private val columnKeys: Array<String> = columns.keys.toTypedArray()

    private val createTableSql = "CREATE TABLE IF NOT EXISTS $RUNS_TABLE_NAME(" + createDbTable(columns) + ")"

    val createRunsTableSqlCommand: String get() = createTableSql


    val runsTableColumnsKeys: Array<String> get() = columnKeys
}
