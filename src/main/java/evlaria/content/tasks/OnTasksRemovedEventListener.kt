/*
 * Callback for a remote removal of many tasks that share one nullable reason.
 */
package evlaria.content.tasks

import evlaria.models.CancellationReason
import evlaria.models.tasks.Task

interface OnTasksRemovedEventListener {
    fun onMassRemoveEventFromRemote(tasks: Collection<Task>, cancellationReason: CancellationReason?)
}
