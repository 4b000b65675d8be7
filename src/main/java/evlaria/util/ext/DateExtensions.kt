/*
 * Formats epoch milliseconds or a Date as local-time ISO-style text with milliseconds, and prints
 * unavailable for a null Date.
 */
@file:JvmName("DateExtensions")

package evlaria.util.ext

import java.util.Date
import java.util.Locale

import org.apache.commons.lang3.time.FastDateFormat

fun Long.toLogDate(): String = this.let {
    return Date(it).toLogDate()
}

fun Date?.toLogDate(): String {
    if (this == null) {
        return "unavailable"
    }

    return FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()).format(this)
}
