package com.galvoria.client.ui.route_optimization

import evlaria.driver.model.result.OptimizeRouteResult

class OptimizationPresenter : RouteOptimizationContract.Presenter() {
    private var lastResult: OptimizeRouteResult? = null

    override fun attachView(view: RouteOptimizationContract.View) {
        super.attachView(view)
        // A re-attached view replays the last result it saw; with none yet it starts hidden.
        lastResult?.let { handleOptimizationResult(it) } ?: view.hide()
    }

    override fun handleOptimizationResult(result: OptimizeRouteResult) {
        // An equal result is skipped so dialogs are not shown twice, which also makes the replay
        // in attachView a no-op.
        if (result == lastResult) return
        view?.apply {
            when (result) {
                is OptimizeRouteResult.Success -> showSuccess(result)
                is OptimizeRouteResult.OptimizationInProgress -> showOptimizationInProgress(result)
                is OptimizeRouteResult.Error -> showError(result)
                is OptimizeRouteResult.Idle -> hide()
            }
            // Recorded only when a view is attached, so a result arriving while detached is
            // replayed on the next attach.
            lastResult = result
        }
    }
}
