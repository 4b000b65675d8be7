/*
 * Builds a TaskEventHandlerProviders whose getters read the matching note, waypoint and task
 * action objects from the BringgSDKClient on each call, so TaskEventHandler never holds the client
 * directly.
 */
package evlaria.connection.realtime.api

import evlaria.BringgSDKClient
import evlaria.TaskActions
import evlaria.tasks.NoteActions
import evlaria.tasks.WaypointActions

class TaskEventHandlerListenerGenerator(private val bringgSdk: BringgSDKClient) {

    fun generate(): TaskEventHandlerProviders {
        return object: TaskEventHandlerProviders {
            override fun noteActions(): NoteActions {
                // The note provider returns the client's waypoint note actions.
                return bringgSdk.waypointNoteActions
            }
            override fun getWayPointActions(): WaypointActions {
                return bringgSdk.waypointActions
            }
            override fun getTaskActions(): TaskActions {
                return bringgSdk.taskActions
            }
            override fun addFutureGeofences(addExisting: Boolean) {
                bringgSdk
            }
        }
    }

}
