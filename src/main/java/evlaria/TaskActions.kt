/*
 * Interface of the driver-side task operations, which report results in three styles. Some take a
 * callback, some return a LiveData that carries the outcome, and the rest return nothing, so their
 * caller learns no result. Bulk forms take collections of ids or waypoints beside the single-task
 * forms.
 */
package evlaria

import androidx.lifecycle.LiveData
import evlaria.content.ResultCallback
import evlaria.driver.model.result.CreateGroupTaskResult
import evlaria.driver.model.result.ExtrasUpdateResult
import evlaria.driver.model.result.MassFinishTasksResult
import evlaria.driver.model.result.TaskStartResult
import evlaria.driver.model.result.UnGroupTaskResult
import evlaria.models.TaskPriorityData
import evlaria.models.Waypoint
import evlaria.tasks.CreateGroupTaskRequest
import evlaria.tasks.CreateTaskCallback
import evlaria.tasks.CreateTaskRequest
import evlaria.tasks.TaskActionCallback
import evlaria.tasks.TaskCancelResult
import org.json.JSONObject
import java.math.BigDecimal

/**
 * The driver's task actions: accept, reject, postpone, cancel, start, create, group and update.
 */
interface TaskActions {
    /**
     * The single-task accept reports through its callback, unlike the bulk form below.
     */
    fun accept(taskId: Long, isFutureTask: Boolean, callback: TaskActionCallback)
    /**
     * Bulk accept with no callback and no return value, so the caller cannot see per-task outcomes
     * here.
     */
    fun accept(taskIds: Collection<Long>)
    /**
     * customReason may be null; the outcome arrives on the callback as a TaskCancelResult.
     */
    fun cancelTask(taskId: Long, cancellationReason: String, customReason: String?, callback: ResultCallback<TaskCancelResult>)
    /**
     * Cancels the tasks behind several waypoints with one shared reason and one callback.
     */
    fun cancelTasks(waypoints: Collection<Waypoint>, cancellationReason: String, customReason: String?, callback: ResultCallback<TaskCancelResult>)
    /**
     * Overload keyed by a reason id instead of reason text, and with no result callback.
     */
    fun cancelTask(taskId: Long, cancellationReasonId: Long, customReason: String?)
    /**
     * The caller learns the outcome only by observing the returned LiveData.
     */
    fun createGroup(request: CreateGroupTaskRequest): LiveData<CreateGroupTaskResult>
    fun createTask(request: CreateTaskRequest, callback: CreateTaskCallback)
    /**
     * Takes the raw scanned text instead of a built request and reports through the same callback
     * type as createTask.
     */
    fun createTaskFromScan(scan: String, callback: CreateTaskCallback)
    fun finishStartedTasks(callback: ResultCallback<MassFinishTasksResult>)
    fun postpone(taskIds: Collection<Long>)
    fun reject(taskIds: Collection<Long>)
    fun rejectTask(taskId: Long)
    fun startTask(taskId: Long, type: Int, callback: ResultCallback<TaskStartResult>)
    fun unGroupTask(groupTaskId: Long): LiveData<UnGroupTaskResult>
    fun updateExtras(taskId: Long, extras: JSONObject): LiveData<ExtrasUpdateResult>
    /**
     * The amounts are BigDecimal, so currency values keep exact decimal digits.
     */
    fun updatePricing(taskId: Long, paidValue: BigDecimal, leftToBePaidValue: BigDecimal, deliveryCostValue: BigDecimal)
    fun updatePriorities(tasksPriorities: Collection<TaskPriorityData>)
}
