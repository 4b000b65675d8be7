/*
 * Renders route optimization results that arrive through the contract's View methods. An
 * in-progress result shows the progress card, while success and error first hide the card and then
 * open a dialog through the given FragmentManager. The success dialog reports its button through
 * LiveData observed with the supplied LifecycleOwner, and a positive answer opens the map screen.
 */
package com.galvoria.client.ui.route_optimization

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.LayoutOptimizationProgressBinding
import com.galvoria.client.ui.activities.MapViewActivity
import com.galvoria.client.ui.dialogs.OkDialog
import com.galvoria.client.ui.dialogs.RouteOptimizationDoneDialog
import evlaria.driver.model.result.OptimizeRouteResult
import evlaria.driver.model.result.OptimizeRouteResult.ErrorCode
import evlaria.util.event.Event

class OptimizationView(private val binding: LayoutOptimizationProgressBinding,
                       private val fragmentManager: FragmentManager,
                       private val lifecycleOwner: LifecycleOwner) : RouteOptimizationContract.View {
    override fun getContext(): Context? = binding.root.context

    /**
     * The root view starts hidden, and the close button only hides the progress card without
     * changing anything else.
     */
    init {
        binding.root.visibility = View.GONE
        binding.optimizationProgressBtnClose.setOnClickListener { hide() }
    }

    override fun hide() {
        binding.optimizationProgressCard.visibility = View.GONE
    }

    override fun showError(result: OptimizeRouteResult.Error) {
        hide()
        val noResultError = BringgResources.getString(R.string.route_optimization_error_no_result)
        // The when has no else branch, so it must stay exhaustive over ErrorCode: NOT_LOGGED_IN,
        // for example, yields the shift alert text, and a newly added code will not compile until
        // it is mapped here.
        val errorMessage = when(result.error) {
            ErrorCode.NO_RESULT,
            ErrorCode.OPTIMIZATION_SERVICE_NO_RESULT,
            ErrorCode.OPTIMIZATION_SERVICE_UNAVAILABLE -> noResultError

            ErrorCode.NOT_ONLINE,
            ErrorCode.NOT_LOGGED_IN -> BringgResources.getString(R.string.shift_must_be_on_alert_title)

            ErrorCode.NO_ACCEPTED_TASKS,
            ErrorCode.ONLY_ONE_TASK -> BringgResources.getString(R.string.route_optimization_error_not_enough_accepted_tasks)

            ErrorCode.OVER_QUOTA -> BringgResources.getString(R.string.route_optimization_error_over_quota)

            ErrorCode.UNKNOWN_SERVER_ERROR,
            ErrorCode.GENERAL_SERVER_ERROR -> BringgResources.getString(R.string.unknown_reason)

        }
        // The no-result text is passed alongside the mapped message, so for the three no-result
        // codes both texts are the same; the tag names this dialog in the fragment manager.
        OkDialog.newInstance(R.string.fa_icon_route, noResultError, errorMessage)
            .show(fragmentManager, "route_optimization_error_dialog")
        return
    }

    override fun showOptimizationInProgress(result: OptimizeRouteResult.OptimizationInProgress) {
        // The result's contents are not read; only the fixed in-progress text is shown.
        binding.optimizationProgress.visibility = View.VISIBLE
        binding.optimizationProgressText.text = BringgResources.getString(R.string.route_optimization_in_progress)
        binding.optimizationProgressCard.visibility = View.VISIBLE
        return
    }

    override fun showSuccess(result: OptimizeRouteResult.Success) {
        hide()
        // The observer is attached before show and bound to lifecycleOwner, so it stops receiving
        // once that owner is destroyed.
        RouteOptimizationDoneDialog().also { dialog ->
            dialog.action.observe(lifecycleOwner, DoneDialogObserver(binding))
        }.show(fragmentManager, "optimization_done_dialog")
        return
    }

    class DoneDialogObserver(private val binding: LayoutOptimizationProgressBinding): Observer<Any> {
        override fun onChanged(t: Any?) {
            val action = t as Event<RouteOptimizationDoneDialog.DialogAction>
            // Only BUTTON_POSITIVE opens the map, and the no-history flag keeps that activity off
            // the back stack once the user leaves it.
            if (action.getContentIfNotHandled() == RouteOptimizationDoneDialog.DialogAction.BUTTON_POSITIVE) {
                binding.root.context.apply {
                    startActivity(Intent(this, MapViewActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY))
                }
            }
        }
    }
}
