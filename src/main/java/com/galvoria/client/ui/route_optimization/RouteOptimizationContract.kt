/*
 * Defines the View and Presenter pair for route optimization: a presenter receives each
 * OptimizeRouteResult and routes it to one of the view's show or hide methods.
 */
package com.galvoria.client.ui.route_optimization

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.Viewable
import evlaria.driver.model.result.OptimizeRouteResult

interface RouteOptimizationContract {
    interface View: Viewable {
        fun showOptimizationInProgress(result: OptimizeRouteResult.OptimizationInProgress)

        fun showError(result: OptimizeRouteResult.Error)

        fun showSuccess(result: OptimizeRouteResult.Success)

        fun hide()
    }

    abstract class Presenter: BasePresenter<View>() {
        abstract fun handleOptimizationResult(result: OptimizeRouteResult)
    }
}
