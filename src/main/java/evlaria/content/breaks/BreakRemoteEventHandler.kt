/*
 * Applies break change events received as JSON to the in-memory break state, then queues the same
 * change to persistent storage on the disk executor. A non-null delete_at or actual_end_time means
 * the break is removed; otherwise it is added or updated from the event fields.
 */
package evlaria.content.breaks

import evlaria.SDKExecutors
import evlaria.logging.BringgLog
import evlaria.models.Break
import evlaria.providers.BreakProvider
import evlaria.storage.db.BreaksPersistentStorage
import evlaria.util.ext.isNotValidId
import org.json.JSONObject

internal class BreakRemoteEventHandler(
    private val breakMemoryUpdater: BreakMemoryUpdater,
    private val breakProvider: BreakProvider,
    private val breaksPersistentStorage: BreaksPersistentStorage,
    private val executors: SDKExecutors
) {
    fun handleBreakUpdateEvent(args: JSONObject) {
        // optLong yields 0 when id is missing or not numeric; isNotValidId decides whether that id
        // is dropped.
        val breakId = args.optLong("id")

        if (breakId.isNotValidId()) {
            BringgLog.error(logTag, "handleBreakUpdateEvent: invalid break id [$breakId]")
            return
        }

        // isNull is true for a missing key as well as for an explicit JSON null.
        val isCancel = !args.isNull("delete_at")
        val isFinish = !args.isNull("actual_end_time")

        val breakToUpdate = breakProvider.getBreak(breakId)

        if (breakToUpdate == null) {
            // A cancel or finish for a break that is not held locally has nothing to remove, so it
            // is dropped.
            if (!isCancel && !isFinish) {
                val newBreak = Break(args)
                BringgLog.info(logTag, "remote update: adding new break [${newBreak.id}]")
                breakMemoryUpdater.addBreak(newBreak)
                executors.disk().execute { breaksPersistentStorage.addBreak(newBreak) }
            }

            return
        }

        if (isCancel || isFinish) {
            BringgLog.info(logTag, "remote update: removing break [$breakId]")
            breakMemoryUpdater.removeBreak(breakId)
            executors.disk().execute { breaksPersistentStorage.removeBreak(breakId) }
        } else {
            val updatedBreak = Break(args)

            // Compared with ==, so an event that equals the held break causes no memory or disk
            // write.
            if (breakToUpdate == updatedBreak) {
                BringgLog.debug(logTag, "handleBreakUpdateEvent: ignoring event (nothing to update)")
            } else {
                BringgLog.info(logTag, "remote update: updating break [${updatedBreak.id}]")
                breakMemoryUpdater.updateBreak(updatedBreak)
                executors.disk().execute { breaksPersistentStorage.updateBreak(updatedBreak) }
            }
        }
    }

    private val logTag: String = "BreakRemoteEventHandler"
}
