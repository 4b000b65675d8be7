/*
 * Adds and deletes events through the calendar content provider using asynchronous queries. The
 * first add queries the calendars and picks the primary one, or else the last row's id, or 1 when
 * there are no rows. It caches that id and inserts the event. Later adds insert straight into the
 * cached calendar. Deletes match on description, start and end.
 */
package com.galvoria.client.util

import android.annotation.SuppressLint
import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.provider.CalendarContract
import com.galvoria.client.models.CalendarEvent
import evlaria.logging.BringgLog
import java.util.TimeZone

class CalendarEventDao(cr: ContentResolver) : AsyncQueryHandler(cr) {
    private var calendarId: Long? = null

    private fun insertEvent(values: ContentValues, id: Long) {
        values.put(CalendarContract.Events.CALENDAR_ID, id)
        val timeZone = TimeZone.getDefault()
        // Every event is stored in the device's default time zone, whatever the event itself
        // carries.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.id)
        startInsert(1, null, CalendarContract.Events.CONTENT_URI, values)
        BringgLog.info("CalendarEventDao", "insertEventToCalendar() called with: values = [$values]")
    }

    @SuppressLint("MissingPermission")
    fun add(event: CalendarEvent) {
        val values = event.toContentValues()
        // Adds made before the first query completes each start their own calendar lookup, and
        // each inserts once its lookup returns.
        if (calendarId != null) {
            insertEvent(values, calendarId!!)
        } else {
            startQuery(0, values, CalendarContract.Calendars.CONTENT_URI,
                PROJECTION, null, null, null)
        }
    }

    @SuppressLint("MissingPermission")
    fun delete(event: CalendarEvent) {
        // Times are compared in their string form, so only events with exactly equal description,
        // start and end are removed.
        val whereClause = "(( ${CalendarContract.Events.DESCRIPTION} = ? AND ${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ? ))"
        val whereArgs = arrayOf(
            event.description,
            event.start.toString(),
            event.end.toString()
        )

        startDelete(1, null,
            CalendarContract.Events.CONTENT_URI, whereClause, whereArgs)
    }

    override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor) {
        // Token 0 marks the calendar lookup started by add, and the cookie carries that add's
        // pending event values.
        if (token == 0) {
            val values = cookie as ContentValues
            // Example: rows (3,"0"), (7,"1"), (9,"0") stop at 7. With no primary row the last id
            // is kept, and an empty cursor leaves 1.
            var id = 1L
            while (cursor.moveToNext()) {
                id = cursor.getLong(0)
                val isPrimary = cursor.getString(1)
                if (1.toString() == isPrimary) {
                    break
                }
            }
            calendarId = id
            insertEvent(values, id)
        }
    }

    companion object {
        private val PROJECTION = arrayOf(
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.IS_PRIMARY)
    }
}
