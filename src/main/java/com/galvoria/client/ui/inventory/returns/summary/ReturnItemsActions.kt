package com.galvoria.client.ui.inventory.returns.summary

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel

/**
 * The summary's button actions: each one is logged, then handed to the activity's
 * ReturnItemsViewModel.
 */
object ReturnItemsActions {

    fun actionRejectItemsConfirm(view: View, totalRejectedCount: Int, selectedActionIds: List<Long>) {
        ActionMonitor.instance.onAction(ActionMonitor.UserAction.return_items,
                "confirm clicked, totalRejected=$totalRejectedCount, actionIds=$selectedActionIds")
        val viewModel = viewModel(view.findFragment())
        viewModel.onReturnItemsConfirmed(viewModel.request)
    }

    fun actionRejectItemsCancelConfirm(fragment: Fragment) {
        ActionMonitor.instance.onAction(ActionMonitor.UserAction.return_items, "cancel confirm clicked")
        viewModel(fragment).pressBack.value = Unit
    }

    private fun viewModel(fragment: Fragment) =
            ViewModelProvider(fragment.requireActivity())[ReturnItemsViewModel::class.java]
}
