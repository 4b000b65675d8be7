/*
 * Shows the reasons for returning inventory items, lets the user check one and sends the choice on
 * to the host activity. onCreate reads the InventoryRejectionRequest from the arguments, gets a
 * presenter from the application's presenterProvider and initializes it with the request and the
 * activity-scoped ReturnItemsViewModel. onViewCreated builds the list from the presenter's reasons
 * and wires the buttons. selectReason writes selectedPosition and onApproveButtonClicked reads it,
 * storing the chosen reason in the shared view model before routing. The host must implement
 * OnFragmentInteractionListener.
 */
package com.galvoria.client.ui.inventory.returns.reasons

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentReturnItemsReasonsBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.dialogs.TextInputDialog
import com.galvoria.client.ui.inventory.returns.ReturnItemsViewModel
import com.galvoria.client.ui.inventory.returns.model.InventoryRejectionReasonViewModel
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ui.toasts.ToastUtil
import evlaria.models.configuration.inventory.InventoryRejectionReason

class ReturnItemsReasonsFragment : Fragment(), ReturnItemsReasonsContract.View {
    
    interface OnFragmentInteractionListener {
        
        fun onRejectionReasonSelectionCancelled()
        fun onReturnAllItemsSelected()
        fun showSelectItemsScreen()
        fun showSummaryDialog()
    }
    
    companion object {
        
        const val TAG = "ReturnItemsReasonsFragment"
        /**
         * Id given to the extra reason that onViewCreated puts at index 0 when the request is a
         * multi-rejection and task cancelling is enabled.
         */
        const val RETURN_ALL_ITEMS_REASON_TAG_ID = -1L
        
        /**
         * Initialize fragment with its relevant data.
         *
         * @param request a [InventoryRejectionRequest] which will determine some aspects of the
         * screen display.
         * @return a new instance of fragment [ReturnItemsReasonsFragment].
         */
        @JvmStatic
        fun newInstance(request: InventoryRejectionRequest) = ReturnItemsReasonsFragment()
            .apply {
                // The request is stored in the arguments bundle under
                // InventoryRejectionRequest.KEY, and onCreate reads it back from there with
                // getParcelable.
                arguments = bundleOf(InventoryRejectionRequest.KEY to request)
            }
    }
    
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var presenter: ReturnItemsReasonsContract.Presenter
    /**
     * Scoped to the host activity, so the request it holds and the rejectionReason written here
     * are shared with the activity's other screens.
     */
    private val viewModel : ReturnItemsViewModel by activityViewModels()
    private lateinit var adapter : ReturnItemsReasonsAdapter
    /**
     * Index into adapter.items of the checked reason, null until the first selection; it lives on
     * the fragment rather than the view, so onResume can reapply it.
     */
    private var selectedPosition: Int? = null
    
    /**
     * Set only between onCreateView and onDestroyView; the binding!! uses rely on being called
     * inside that window.
     */
    private var binding : FragmentReturnItemsReasonsBinding? = null
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Needed for onPrepareOptionsMenu to be called, where the menu is cleared so no menu items
        // show on this screen.
        setHasOptionsMenu(true)
        
        // A host that does not implement the listener fails here at attach time rather than later
        // on a button tap.
        when (context) {
            is OnFragmentInteractionListener -> listener = context
            else -> throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val arguments = arguments
        if (arguments == null) {
            ActionMonitor.getInstance().onError(TAG, "arguments is null")
            return
        }
        val request: InventoryRejectionRequest =
            arguments.getParcelable(InventoryRejectionRequest.KEY)!!
            
        // The cast to ReturnItemsReasonsPresenter throws ClassCastException if the provider
        // returns another presenter type for this fragment.
        presenter = (requireActivity()
            .application as BringgApp)
            .presenterProvider
            .of(this@ReturnItemsReasonsFragment) as ReturnItemsReasonsPresenter
        presenter.attachView(this@ReturnItemsReasonsFragment)
        
        // attachView runs before initialize, so the presenter already has its view when it
        // receives the request and view model.
        presenter.initialize(request, viewModel)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentReturnItemsReasonsBinding.inflate(inflater, container, false)
        
        return binding!!.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        
        menu.clear()
    }
    
    override fun onResume() {
        super.onResume()
        // onViewCreated builds fresh unchecked models and disables the approve button, so the
        // remembered selection is checked again here, which re-enables the button.
        selectedPosition?.let { selectReason(it) }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val rejectionReasons = presenter
            .getReturnItemsReasons()
            .toMutableList()
            .let { reasons -> ArrayList(reasons) }
        
        val isCancelTaskEnabled = presenter.isCancelTaskEnabled()
        // Add the "return all items" option to the top of the list only
        // if the return items flow is a multi-task-return and task cancelling is enabled.
        if (viewModel.request.isMultiRejection && isCancelTaskEnabled) {
            run {
                val id = RETURN_ALL_ITEMS_REASON_TAG_ID
                val description = BringgResources.getString(R.string.reject_inventory_reason_all)
                val reason = InventoryRejectionReason(id, description)
                rejectionReasons.add(0, reason)
            }
        }
        
        val theModels = ArrayList<InventoryRejectionReasonViewModel>()
        for (i in rejectionReasons.indices) {
            val reason = rejectionReasons[i]
            // Each model's index equals its position in adapter.items, which is the index that
            // onItemClicked, selectReason and onApproveButtonClicked use.
            val model = InventoryRejectionReasonViewModel(i, reason)
            theModels.add(model)
        }
        
        adapter = ReturnItemsReasonsAdapter(
            theModels,
            object : ReturnItemsReasonsAdapter.Listener {
                
                override fun onItemClicked(position: Int) {
                    val model = adapter.items[position]
                    // For a reason that needs text, the selection changes only when the dialog's
                    // text emits; that text, or "" for null, is written into the clicked model's
                    // reason first.
                    if (model.inventoryRejectionReason.isMandatoryTextRequired) {
                        activity?.let { activity ->
                            if (!activity.isFinishing) {
                                val title =
                                    BringgResources.getString(R.string.dialog_title_type_reason)
                                val dialog = TextInputDialog.newInstance(title)
                                // The observer is tied to the view lifecycle, so it stops
                                // receiving text once this view is destroyed.
                                dialog.text.observe(viewLifecycleOwner) { text ->
                                    adapter.items[position].inventoryRejectionReason.reason =
                                        text.orEmpty()
                                    selectReason(position)
                                }
                                dialog.show(childFragmentManager, "TextInputDialog")
                            }
                        }
                    } else {
                        selectReason(position)
                    }
                }
            }
        )
        
        binding!!.recyclerReturnItemsReasons.adapter = adapter
        binding!!.recyclerReturnItemsReasons.layoutManager = LinearLayoutManager(context)
        binding!!.recyclerReturnItemsReasons.setHasFixedSize(true)
        binding!!.title.text = presenter.getTitle()
        if (presenter.isInMultiRejectionMode()) {
            binding!!.btnApprove.text = BringgResources.getString(R.string.continue_button_title)
        } else {
            binding!!.btnApprove.text = BringgResources.getString(R.string.apply)
        }
        binding!!.btnApprove.applyThemeColorTint()
        // The button stays disabled until selectReason enables it.
        binding!!.btnApprove.isEnabled = false
        binding!!.btnApprove.setOnClickListener {
            onApproveButtonClicked()
        }
        binding!!.btnCancel.text = BringgResources.getString(R.string.cancel)
        binding!!.btnCancel.setOnClickListener {
            listener?.onRejectionReasonSelectionCancelled()
        }
    }
    
    /*
    |--------------------------------------------------------------------------
    | Internal
    |--------------------------------------------------------------------------
    */
    
    private fun onApproveButtonClicked() {
        val position = selectedPosition
        // Shows an error toast and does nothing else when no reason has been selected yet.
        if (position == null) {
            ToastUtil.showToast(
                context,
                BringgResources.getString(R.string.error_must_select_reason_on_rejection_flow),
                Toast.LENGTH_LONG,
            )
            return
        }
        
        val item = adapter.items[position]
        val rejectionReason = item.inventoryRejectionReason
        // Stored before any listener callback or presenter call below, so those run with the
        // chosen reason already set on the shared view model.
        viewModel.rejectionReason = rejectionReason
        
        // Multi-rejection routes to return-all or item selection. Otherwise a reason with null or
        // empty actions is applied at once through the presenter, and one with actions opens the
        // summary dialog.
        if (presenter.isInMultiRejectionMode()) { // Multi-task-return flow
            if (presenter.isReturnAllItemsReason(rejectionReason)) {
                listener?.onReturnAllItemsSelected()
            } else {
                listener?.showSelectItemsScreen()
            }
        } else {
            val actions = rejectionReason.actions
            val isActionsEmpty = actions == null || actions.isEmpty()
            if (isActionsEmpty) {
                presenter.applyInventoryItemRejection()
            } else { // We have a reason which requires some action afterwards
                listener?.showSummaryDialog()
            }
        }
    }
    
    /**
     * Unchecks and redraws the previous item, then checks and redraws the new one. Example: with 2
     * selected, tapping 0 redraws items 2 and 0; tapping 2 again unchecks and then rechecks it, so
     * it stays checked.
     */
    internal fun selectReason(position: Int) {
        selectedPosition?.let { itemIndex->
            val item = adapter.items[itemIndex]
            item.uncheck()
            adapter.notifyItemChanged(itemIndex)
        }
        
        selectedPosition = position
        // After the assignment just above, selectedPosition is never null here, so the approve
        // button is always enabled at this point.
        binding!!.btnApprove.isEnabled = (selectedPosition != null)
        
        val item = adapter.items[position]
        item.check()
        adapter.notifyItemChanged(position)
    }
}
