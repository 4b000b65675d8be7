/*
 * Declares the action objects and the future-geofence hook that TaskEventHandler uses to save
 * notes and replay remote starts and check-ins.
 */
package evlaria.connection.realtime.api

import evlaria.TaskActions
import evlaria.tasks.NoteActions
import evlaria.tasks.WaypointActions

interface TaskEventHandlerProviders {
    fun noteActions(): NoteActions
    fun getWayPointActions(): WaypointActions
    fun getTaskActions(): TaskActions
    fun addFutureGeofences(addExisting: Boolean)
}
