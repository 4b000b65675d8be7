/*
 * A Runnable that, when run, adds the note to the task storage, keyed by the note's waypoint id.
 */
package notes

import evlaria.content.tasks.TaskUpdateActions
import evlaria.models.NoteData
import evlaria.models.tasks.Task
import evlaria.notifications.RemoteTaskEventsCallback

/**
 * Stores a note that arrived with a remote task update under its waypoint. The callbacks are told
 * about the note by the caller, not here.
 */
class NoteUpdateTask(
    private val note: NoteData,
    private val actions: TaskUpdateActions,
    private val taskEventsCallbacks: Collection<RemoteTaskEventsCallback>,
    private val task: Task
) : Runnable {

    override fun run() {
        // Only the storage is written here.
        actions.tasksStorage.addNote(note.waypointId, note)
    }
}
