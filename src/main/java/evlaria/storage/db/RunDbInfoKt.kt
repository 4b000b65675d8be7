/*
 * Joins column name and type pairs into the column list of a CREATE TABLE statement.
 */
@file:JvmName("RunDbInfoKt")

package evlaria.storage.db

fun createDbTable(tableColumns: Map<String,String>):String {
    return buildString {
        tableColumns.entries.forEach {
            // Each entry ends in ", " and removeSuffix drops the last one, so {"id" to "INTEGER
            // PRIMARY KEY", "uuid" to "TEXT"} gives "id INTEGER PRIMARY KEY, uuid TEXT".
            append("${it.key} ${it.value}, ")
        }
    }.removeSuffix(", ")
}
