package evlaria.notifications

import evlaria.models.CancellationReason
import evlaria.models.NoteData
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint

/**
 * Callback interface for listening to remote task events
 */
interface RemoteTaskEventsCallback : OnTaskRemovedListener {

    /**
     * Called when tasks are removed
     */
    fun onMassRemoveEventFromRemote(tasks: Collection<Task>, cancellationReason: CancellationReason?)

    /**
     * Called when a new task is added
     */
    fun onTaskAdded(task: Task)

    /**
     * Called when the task data is updated on the server
     */
    fun onTaskUpdated(task: Task)

    /**
     * Called when a new task note got added
     */
    fun onNewTaskNote(task: Task, noteData: NoteData)

    /**
     * Called when a waypoint is added to an existing task
     */
    fun onWaypointAdded(task: Task, waypoint: Waypoint)

    /**
     * Called when a waypoint data updated
     */
    fun onWaypointUpdate(task: Task, waypoint: Waypoint)

    /**
     * Called when a waypoint is viewed
     */
    fun onWaypointViewed(task: Task, waypoint: Waypoint)

}
