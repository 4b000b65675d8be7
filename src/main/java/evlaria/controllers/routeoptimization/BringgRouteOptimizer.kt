/*
 * Drives route optimization for the driver's tasks and publishes its state through a single
 * LiveData that starts as Idle. optimize marks the state OptimizationInProgress and then calls the
 * API on the network executor. A finished answer, or one that arrives later through
 * onRouteOptimizationResult, goes through onRouteResult. That method reorders tasks by step
 * priority, writes the priority onto each task, notifies the task listener and posts Success. A
 * call made while the state is in progress starts no new request, and onShiftEnded resets the
 * state to Idle.
 */
package evlaria.controllers.routeoptimization

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.connection.http.api.ApiManager
import evlaria.connection.realtime.api.RouteOptimizationResponseListener
import evlaria.driver.model.result.OptimizeRouteResult
import evlaria.driver.model.result.OptimizeRouteResult.Error
import evlaria.driver.model.result.OptimizeRouteResult.ErrorCode
import evlaria.driver.model.result.OptimizeRouteResult.Idle
import evlaria.driver.model.result.OptimizeRouteResult.OptimizationInProgress
import evlaria.driver.model.result.OptimizeRouteResult.Success
import evlaria.logging.BringgLog
import evlaria.models.tasks.Task
import evlaria.providers.LocationProvider
import evlaria.providers.TaskProvider
import evlaria.routeoptimization.RouteOptimizationResult
import evlaria.tasks.TaskChangedListener
import evlaria.util.Executors

import org.json.JSONObject

class BringgRouteOptimizer(
    private val taskProvider: TaskProvider,
    private val locationProvider: LocationProvider,
    private val apiManager: ApiManager,
    private val taskChangedListener: TaskChangedListener,
    private val executors: Executors
) : RouteOptimizer, RouteOptimizationResponseListener {

    /**
     * Every caller shares this instance: optimize and optimizeRoute return it, and its current
     * value is the guard against overlapping requests.
     */
    private val optimizationResult: MutableLiveData<OptimizeRouteResult> = MutableLiveData(Idle)

    /**
     * A null map means there is nothing to apply, and it is reported as NO_RESULT.
     */
    private fun onRouteResult(taskRouteInfo: Map<Long, RouteOptimizationResult.Step>?) {
        taskRouteInfo ?: run {
            optimizationResult.postValue(Error(ErrorCode.NO_RESULT))
            return
        }

        // Sorting is by ascending priority, so steps for task 7 at priority 2 and task 3 at
        // priority 1 give tasks [3, 7]. Ids that the TaskProvider does not know are skipped, so
        // the list can be shorter than the map.
        val sortedSteps = taskRouteInfo.entries.sortedBy { it.value.priority }
        val tasks = ArrayList<Task>(taskRouteInfo.size)
        for ((taskId, step) in sortedSteps) {
            val task = taskProvider.getTaskById(taskId) ?: continue
            task.setPriority(step.priority.toLong())
            tasks.add(task)
        }
        taskChangedListener.onTasksChanged(tasks)
        optimizationResult.postValue(Success(tasks))
    }

    override fun getOptimizationResult(): LiveData<OptimizeRouteResult> = optimizationResult

    override fun onRouteOptimizationResult(jsonObject: JSONObject) {
        // optJSONObject gives null when the key is missing or is not an object; that case is
        // logged and posted as NO_RESULT.
        val optimizationResultJson = jsonObject.optJSONObject("optimization_result")
        if (optimizationResultJson == null) {
            BringgLog.error("BringgRouteOptimizer", "invalid optimization result, json=$jsonObject")
            optimizationResult.postValue(Error(ErrorCode.NO_RESULT))
            return
        }
        val optimizationResultObj = RouteOptimizationResult(optimizationResultJson)
        onRouteResult(optimizationResultObj.getTaskRouteInfo())
    }

    fun onShiftEnded() {
        optimizationResult.postValue(Idle)
    }

    override fun optimizeRoute(): LiveData<OptimizeRouteResult> =
        optimize(locationProvider.getLastLocation())

    /**
     * Setting value directly, rather than calling postValue, needs the main thread, and it makes
     * the in-progress guard take effect before this method returns.
     */
    fun optimize(userLocation: Location?): LiveData<OptimizeRouteResult> {
        val currentValue = optimizationResult.value
        if (currentValue is OptimizationInProgress) {
            return optimizationResult
        }

        optimizationResult.value = OptimizationInProgress

        executors.network().execute {
            val result = apiManager.optimizeRoute(userLocation)
            // 0 means success, 4 means the optimization is still running on the server
            when (result.resultStatus) {
                RouteOptimizationResult.RESULT_SUCCESS -> onRouteResult(result.getTaskRouteInfo())
                RouteOptimizationResult.RESULT_IN_PROGRESS -> optimizationResult.postValue(OptimizationInProgress)
                else -> optimizationResult.postValue(Error(result.resultStatus))
            }
        }
        return optimizationResult
    }

    companion object
}
