/*
 * Converts values into ContentValues for database writes. A BigDecimal overload stores the value
 * as a double, and the map converter picks the matching typed put for each entry.
 */
package evlaria.util

import android.content.ContentValues
import java.math.BigDecimal

/**
 * Stores a price as a REAL column value; null stays null.
 */
fun ContentValues.put(key: String, value: BigDecimal?) {
    if (value == null) putNull(key) else put(key, value.toDouble())
}

/**
 * One column per map entry; values that are not numbers, booleans, strings or bytes are stored
 * as their text.
 */
fun Map<String, Any?>.toContentValues(): ContentValues = ContentValues().also { values ->
    forEach { (key, value) ->
        when (value) {
            // The BigDecimal branch resolves to the extension above, so prices become REAL rather
            // than falling through to the text branch.
            null -> values.putNull(key)
            is String -> values.put(key, value)
            is Long -> values.put(key, value)
            is Int -> values.put(key, value)
            is Short -> values.put(key, value)
            is Byte -> values.put(key, value)
            is Double -> values.put(key, value)
            is Float -> values.put(key, value)
            is Boolean -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            is BigDecimal -> values.put(key, value)
            else -> values.put(key, value.toString())
        }
    }
}
