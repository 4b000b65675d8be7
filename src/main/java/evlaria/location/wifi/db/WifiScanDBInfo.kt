/*
 * Defines the wifi_scan_history table and reads and writes its rows on an SQLCipher database.
 * Reading selects rows by place_id and turns each into a WifiNetworkScanHistory. Writing replaces
 * any row that has the same id key. Exceptions from both paths are logged as non-fatal and are not
 * rethrown to the caller.
 */
package evlaria.location.wifi.db

import evlaria.logging.BringgLog
import evlaria.models.WifiNetworkScanHistory
import evlaria.storage.db.createDbTable
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

internal object WifiScanDBInfo {
    const val TABLE_NAME = "wifi_scan_history"

    val columnTypes = mapOf(
        "id" to "TEXT PRIMARY KEY",
        "place_id" to "TEXT",
        "SSID" to "TEXT",
        "BSSID" to "TEXT",
        "timesSeen" to "REAL",
        "avgLevel" to "REAL",
        "avgLastSeenTimeDiffMills" to "REAL",
        "lastConnected" to "REAL",
        "timesSeenConnected" to "INTEGER",
        "lastLevel" to "REAL",
        "lastSeenTs" to "REAL"
    )

    /**
     * createDbTable turns the column map into the column list, and IF NOT EXISTS lets this command
     * run again without error when the table already exists.
     */
    val createTableSqlCommand =
        "CREATE TABLE IF NOT EXISTS ${TABLE_NAME}(${createDbTable(columnTypes)})"

    /**
     * The list is returned even after an exception, so a failed query or row read yields the rows
     * gathered so far, or an empty list.
     */
    fun getScanHistoryByPlaceId(writableDB: SQLiteDatabase, placeId: String): List<WifiNetworkScanHistory>? {
        val cursor: Cursor
        var outInfo: WifiNetworkScanHistory
        val scanHistory = mutableListOf<WifiNetworkScanHistory>()
        try {
            cursor = writableDB.query(TABLE_NAME, null, "place_id=?", arrayOf(placeId), null, null, null)

            cursor.use {
                // On an empty result moveToFirst is false and the list stays empty; use closes the
                // cursor even if building a row throws.
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        outInfo = WifiNetworkScanHistory(cursor)

                        scanHistory.add(outInfo)
                        cursor.moveToNext()
                    }
                }
            }
        } catch (e: Exception) {
            BringgLog.nonFatal(e)
        }
        return scanHistory
    }

    fun insertOrReplaceScanHistory(writableDB: SQLiteDatabase, wifiNetworkScanHistory: WifiNetworkScanHistory) {
        try {
            // CONFLICT_REPLACE removes any row with the same primary key id before inserting, so
            // saving a history again overwrites its stored values.
            writableDB.insertWithOnConflict(TABLE_NAME,
                null,
                wifiNetworkScanHistory.serializeToDB(),
                SQLiteDatabase.CONFLICT_REPLACE)
        } catch (e: Exception) {
            BringgLog.nonFatal(e)
        }
    }
}
