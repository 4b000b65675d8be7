/*
 * Two LiveData sources of OptimizeRouteResult: one returned when an optimization is requested, and
 * one for reading the result separately.
 */
package evlaria.controllers.routeoptimization

import androidx.lifecycle.LiveData

import evlaria.driver.model.result.OptimizeRouteResult

/**
 * Asks the server to optimize the route of the open tasks; the result is observed.
 */
interface RouteOptimizer {
    fun getOptimizationResult(): LiveData<OptimizeRouteResult>

    fun optimizeRoute(): LiveData<OptimizeRouteResult>
}
