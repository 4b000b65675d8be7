/*
 * Looks up a masked phone number for a task's waypoint, returning null if absent.
 */
package evlaria.providers

import androidx.annotation.WorkerThread

internal interface MaskedPhoneProvider {

    /**
     * Annotated for worker threads, so callers must invoke it off the main thread.
     */
    @WorkerThread
    fun getMaskedPhoneNumber(taskId: Long, waypointId: Long): String?

}
