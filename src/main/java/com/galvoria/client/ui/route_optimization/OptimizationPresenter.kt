package com.galvoria.client.ui.route_optimization

import evlaria.driver.model.result.OptimizeRouteResult

class OptimizationPresenter : RouteOptimizationContract.Presenter() {
    private var lastResult: OptimizeRouteResult? = null
    private var lastResultShown = false

    override fun attachView(view: RouteOptimizationContract.View) {
        val otherView = view !== this.view
        super.attachView(view)
        // A result that arrived while detached is replayed, and an optimization in progress also to
        // a view other than the attached one; a shown dialog is not replayed. With none yet the view
        // starts hidden.
        val replay = lastResult ?: return view.hide()
        if (!lastResultShown || otherView && replay is OptimizeRouteResult.OptimizationInProgress) {
            lastResult = null
            handleOptimizationResult(replay)
        }
    }

    override fun handleOptimizationResult(result: OptimizeRouteResult) {
        // An equal result is skipped so dialogs are not shown twice; attachView clears lastResult
        // before its replay.
        if (result == lastResult) return
        // Recorded even when no view is attached, so a result arriving while detached is
        // replayed on the next attach.
        lastResult = result
        lastResultShown = view != null
        view?.apply {
            when (result) {
                is OptimizeRouteResult.Success -> showSuccess(result)
                is OptimizeRouteResult.OptimizationInProgress -> showOptimizationInProgress(result)
                is OptimizeRouteResult.Error -> showError(result)
                is OptimizeRouteResult.Idle -> hide()
            }
        }
    }
}
