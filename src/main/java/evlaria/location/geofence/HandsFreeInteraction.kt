/*
 * Receives the id of a task when it starts.
 */
package evlaria.location.geofence

interface HandsFreeInteraction {

    fun onTaskStarted(taskId: Long)

}
