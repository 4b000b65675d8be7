/*
 * Fills the summary step of a return from the activity-scoped ReturnItemsViewModel: the title, the
 * confirm and cancel buttons, and the list of items to return. It also shows action selection when
 * there are actions and an inventory id can be found. Tapping an action dispatches it through the
 * activity's ActionsDispatcher, and that dispatcher's done events add the action to
 * selectedActions. Confirm is enabled once every mandatory action has been added. Confirming
 * passes the ids of the selected actions together with the rejected count. The view binding exists
 * only between onCreateView and onDestroyView.
 */
package com.galvoria.client.ui.inventory.returns.summary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.databinding.FragmentDialogReturnSummaryBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.inventory.returns.ReturnItemsActivity
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionsDispatcher
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setColor
import com.galvoria.client.util.ext.show
import evlaria.actions.ActionData
import evlaria.models.configuration.TaskActionItem

class ReturnItemsSummaryFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that dereferences it with !! must
     * therefore run only while the view exists.
     */
    private var binding: FragmentDialogReturnSummaryBinding? = null

    /**
     * Shared with the hosting activity, so the items, reason and request come from the earlier
     * steps of the return.
     */
    private val viewModel: ReturnItemsViewModel by activityViewModels()

    /**
     * Filled only by onActionsDoneEvent. The same set is handed to the selection view to render,
     * and the confirm listener reads it.
     */
    private val selectedActions = mutableSetOf<TaskActionItem>()
    private val allActions by lazy { viewModel.actions() }
    private var actionsDispatcher: ActionsDispatcher? = null
    /**
     * Lazy, so both lists are first read in onViewCreated. After that this filtered list is never
     * recomputed.
     */
    private val mandatoryActions by lazy { allActions.filter { it.rule.isMandatory } }

    /**
     * Enables the options-menu callbacks so that onPrepareOptionsMenu can clear the menu, which
     * leaves this screen with no menu items.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)
    }

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentDialogReturnSummaryBinding.inflate(inflater, container, false)
        .also { binding = it }
        .root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    final override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bindingNonNull = binding!!

        bindingNonNull.buttonConfirm.applyThemeColorTint()

        val itemsToReturn = viewModel.inventoriesProvider.itemsToReturn(false)

        val rejectionReason = viewModel.rejectionReason
        // A missing reason is only logged. The title, list and buttons keep their layout defaults,
        // while the action section below is still set up.
        if (rejectionReason == null) {
            ActionMonitor.instance.onError(TAG, "rejection reason should not be null")
            //TODO add error msg to use?
        } else {
            val totalRejectedCount = viewModel.totalRejectedCount()
            // The count is read once, and the click listener sends this captured value rather than
            // a fresh one.
            with(bindingNonNull.buttonConfirm) { //confirm
                text = BringgResources.getStringFormat(R.string.return_inventory_summary_button_confirm)
                    .with("total_rejected", totalRejectedCount)
                    .format()

                setColor(ColorManager.getColor(requireContext()))
                setOnClickListener { v ->
                    ReturnItemsActions.actionRejectItemsConfirm(
                        view = v,
                        totalRejectedCount = totalRejectedCount,
                        selectedActionIds = selectedActions.map { action -> action.id }
                    )
                }
            }
            bindingNonNull.summaryTitle.apply {//summary title
                text = BringgResources.getStringFormat(R.string.return_inventory_summary_title)
                    .with("total_rejected", totalRejectedCount)
                    .with("reason", rejectionReason.reason)
                    .format()
            }

            bindingNonNull.recyclerReturnItemsSummary.apply {// recycler
                adapter = ReturnItemsSummaryAdapter(itemsToReturn, showPrice = viewModel.shouldShowPrice())
                layoutManager = LinearLayoutManager(context)
            }

            bindingNonNull.buttonCancel.apply {// cancel
                text = BringgResources.getString(R.string.cancel)
                setOnClickListener {
                    ReturnItemsActions.actionRejectItemsCancelConfirm(this@ReturnItemsSummaryFragment)
                }
            }
        }

        // Uses the request's inventory id if it has one, otherwise the id of the single item when
        // exactly one item is returned. With zero or several items and no request id there is no
        // id, and the action section is hidden.
        val inventoryId = if (viewModel.request.inventoryId != null) {
            viewModel.request.inventoryId
        } else if (itemsToReturn.size == 1) {
            itemsToReturn[0].inventoryItem.inventoryId
        } else {
            null
        }

        // With no actions to take, confirm is enabled at once. Otherwise it stays disabled while
        // any mandatory action exists.
        if (allActions.isNullOrEmpty() || inventoryId == null) {
            bindingNonNull.summaryActionsTitle.remove()
            bindingNonNull.summaryActionSelectionView.remove()
            bindingNonNull.buttonConfirm.isEnabled = true
        } else {
            // The callback reads actionsDispatcher when it is tapped, so assigning the dispatcher
            // a line later is enough. If there is no activity the dispatcher stays null and taps
            // do nothing.
            bindingNonNull.summaryActionSelectionView.initialize(allActions, selectedActions, R.color.gray_light) { actionItem, _ ->
                actionsDispatcher?.dispatch(toActionData(inventoryId, actionItem))
            }
            actionsDispatcher = (activity as ReturnItemsActivity?)?.createActionDispatcher(this)
            // Tied to viewLifecycleOwner, so the handler runs only while the view, and with it the
            // binding, exists.
            actionsDispatcher?.onActionDoneLiveData()?.observe(viewLifecycleOwner) { onActionsDoneEvent(it) }
            bindingNonNull.summaryActionsTitle.show()
            bindingNonNull.summaryActionSelectionView.show()
            bindingNonNull.buttonConfirm.isEnabled = mandatoryActions.isEmpty()
        }
    }

    // Marks the finished action as selected; confirming is allowed once every mandatory action is done
    private fun onActionsDoneEvent(actionData: ActionData) {
        // Being a set, repeated events for one action are ignored. For example, with mandatory
        // actions A and B, finishing A leaves confirm disabled and finishing B enables it. Nothing
        // here disables it again.
        selectedActions.add(actionData.actionItem)
        binding!!.summaryActionSelectionView.adapter().notifyDataSetChanged()
        if (selectedActions.containsAll(mandatoryActions)) {
            binding!!.buttonConfirm.isEnabled = true
        }
    }

    /**
     * Combines the request's task and waypoint with the inventory id chosen in onViewCreated and
     * the tapped action.
     */
    private fun toActionData(inventoryId: Long, actionItem: TaskActionItem): ActionData =
        ActionData(viewModel.request.taskId, viewModel.request.waypointId, inventoryId, actionItem)

    companion object {
        fun newInstance() = ReturnItemsSummaryFragment()

        const val TAG = "ReturnItemsSummary"
    }
}
