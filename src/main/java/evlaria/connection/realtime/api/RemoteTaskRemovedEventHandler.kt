package evlaria.connection.realtime.api

import evlaria.models.CancellationReason

/**
 * Single and mass removals use separate entry points; only the mass form carries a cancellation
 * reason.
 */
interface RemoteTaskRemovedEventHandler {
    /**
     * When receiving a single remove message
     */
    fun onTaskRemovedEvent(taskId: Long)

    /**
     * When receiving multiple removed tasks message
     */
    fun onMassRemove(taskIds: LongArray, cancellationReason: CancellationReason?)
}
