/*
 * Calendar event data turned into ContentValues keyed by Android CalendarContract.Events columns,
 * ready for the calendar provider.
 */
package com.galvoria.client.models

import android.content.ContentValues
import android.provider.CalendarContract

data class CalendarEvent @JvmOverloads constructor(
    val title: String,
    val description: String,
    val start: Long,
    val end: Long,
    val hasAlarm: Boolean = true
) {
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            // CalendarContract expects DTSTART and DTEND as milliseconds since the epoch.
            put(CalendarContract.Events.DTSTART, start)
            put(CalendarContract.Events.DTEND, end)
            // HAS_ALARM is stored as an integer, so true becomes 1 and false 0.
            put(CalendarContract.Events.HAS_ALARM, if (hasAlarm) 1 else 0)
        }
    }
}
