/*
 * Describes the states of a route optimization as a sealed hierarchy: success with the ordered
 * task list, in progress, idle, or an error code. Integer codes from the server enter through the
 * secondary Error constructor, which converts them with remoteError.
 */
package evlaria.driver.model.result

import evlaria.models.Task
import evlaria.routeoptimization.RouteOptimizationResult

sealed class OptimizeRouteResult {
    data class Success(val taskList: List<Task>) : OptimizeRouteResult()
    /**
     * These are singletons because the states carry no data.
     */
    object OptimizationInProgress : OptimizeRouteResult()
    object Idle : OptimizeRouteResult()
    data class Error(val error: ErrorCode) : OptimizeRouteResult() {
        /**
         * Never fails: any integer not matched in remoteError becomes UNKNOWN_SERVER_ERROR.
         */
        constructor(errorCode: Int) : this(ErrorCode.remoteError(errorCode))
    }

    /**
     * remoteError never produces NOT_LOGGED_IN, NOT_ONLINE or NO_RESULT, so those must be built
     * directly with ErrorCode.
     */
    enum class ErrorCode {
        NOT_LOGGED_IN,
        NOT_ONLINE,
        NO_RESULT,
        NO_ACCEPTED_TASKS,
        ONLY_ONE_TASK,
        OVER_QUOTA,
        OPTIMIZATION_SERVICE_NO_RESULT,
        OPTIMIZATION_SERVICE_UNAVAILABLE,
        GENERAL_SERVER_ERROR,
        UNKNOWN_SERVER_ERROR;

        companion object {
            // Maps a server-side error code to its enum value
            internal fun remoteError(errorCode: Int): ErrorCode = when (errorCode) {
                RouteOptimizationResult.RESULT_FAILED_NO_ACCEPTED_TASKS -> NO_ACCEPTED_TASKS
                RouteOptimizationResult.RESULT_FAILED_ONLY_ONE_TASK -> ONLY_ONE_TASK
                RouteOptimizationResult.RESULT_FAILED_OVER_QUOTA -> OVER_QUOTA
                RouteOptimizationResult.RESULT_FAILED_NO_RESULT -> OPTIMIZATION_SERVICE_NO_RESULT
                RouteOptimizationResult.RESULT_FAILED_SERVICE_UNAVAILABLE -> OPTIMIZATION_SERVICE_UNAVAILABLE
                // This known failure maps to GENERAL_SERVER_ERROR; UNKNOWN_SERVER_ERROR is kept
                // for codes outside the six listed constants.
                RouteOptimizationResult.RESULT_FAILED_UNKNOWN_ERROR -> GENERAL_SERVER_ERROR
                else -> UNKNOWN_SERVER_ERROR
            }
        }
    }
}
