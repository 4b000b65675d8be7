/*
 * Reads a column by name from a SQLCipher cursor by looking up its index first. string maps a null
 * value to an empty string, and optString, on a platform cursor, returns defaultValue whenever
 * nonEmpty() is false.
 */
package evlaria.util.ext

import net.sqlcipher.Cursor

fun Cursor.int_(colName: String): Int {
    val colIndex = getColumnIndex(colName)
    return getInt(colIndex)
}

fun Cursor.long_(colName: String): Long {
    val colIndex = getColumnIndex(colName)
    return getLong(colIndex)
}

fun Cursor.float_(colName: String): Float {
    val colIndex = getColumnIndex(colName)
    return getFloat(colIndex)
}

fun Cursor.string(colName: String): String {
    val colIndex = this.getColumnIndex(colName)
    return this.getString(colIndex) ?: ""
}

fun android.database.Cursor.optString(columnIndex: Int, defaultValue: String = ""): String {
    val value = this.getString(columnIndex)
    return if (value.nonEmpty()) {
        value
    } else {
        defaultValue
    }
}
