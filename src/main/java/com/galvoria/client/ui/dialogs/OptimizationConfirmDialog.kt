/*
 * Shows a notice holding the configured route-optimization limit and reports OK or Cancel as
 * BUTTON_POSITIVE or BUTTON_NEGATIVE events through the action LiveData. The limit is read from
 * the BringgApp config each time the content is built. The dialog takes no other action on either
 * button, so the observer of action decides what follows.
 */
package com.galvoria.client.ui.dialogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.fragments.UserInteractionDialog
import evlaria.util.event.Event

class OptimizationConfirmDialog : UserInteractionDialog() {

    companion object {
        const val TAG = "OptimizationConfirmDialog"
    }

    private val actionEvents = MutableLiveData<Event<DialogAction>>()

    val action: LiveData<Event<DialogAction>> = actionEvents

    /**
     * 0 is Android's null resource id, so no real icon resource is named here.
     */
    override fun getIcon(): Int = 0

    override fun getTitle(): String = BringgResources.getString(R.string.notice)

    override fun getContent(): String {
        // Fills the placeholder from routeOptimizationConfig on each call, which requires an
        // attached activity whose application is a BringgApp; for example, a limit of 25 puts 25
        // in place of max_number_of_orders_to_optimize_in_one_time.
        val message = BringgResources.getStringFormat(R.string.only_x_way_points_allow_for_optimization)
            .with(
                "max_number_of_orders_to_optimize_in_one_time",
                (requireActivity().application as BringgApp).config.routeOptimizationConfig.maxTasksAllowedTotal
            )
            .with(
                "max_number_of_orders_to_optimize_in_one_time",
                (requireActivity().application as BringgApp).config.routeOptimizationConfig.maxTasksAllowedTotal
            )
            .format()

        return message
    }

    override fun getFirstActionButtonText(): String = BringgResources.getString(R.string.ok)

    override fun getSecondActionButtonText(): String = BringgResources.getString(R.string.cancel)

    /**
     * This handler only posts the event and does not dismiss the dialog itself.
     */
    override fun onFirstActionButtonClick() {
        actionEvents.value = Event(DialogAction.BUTTON_POSITIVE)
    }

    override fun onSecondActionButtonClick() {
        actionEvents.value = Event(DialogAction.BUTTON_NEGATIVE)
    }

    enum class DialogAction {
        BUTTON_POSITIVE,
        BUTTON_NEGATIVE
    }
}
