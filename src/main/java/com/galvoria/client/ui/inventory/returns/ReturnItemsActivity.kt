/*
 * Runs the return-items flow. onCreate reads an InventoryRejectionRequest from the intent extras,
 * hands it to ReturnItemsViewModel, and then reacts to that view model's events by closing, going
 * back, replacing items, showing scan results or reporting item changes. The screens pass from the
 * reasons fragment to the selection fragment and then to a summary fragment, all in one container,
 * and the back button is routed by whichever fragment is on top. A scan goes to the replace-item
 * fragment when one is present, otherwise to the view model. The view model must be initialized in
 * onCreate before any screen reads its request.
 */
package com.galvoria.client.ui.inventory.returns

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.observe
import com.google.android.material.snackbar.Snackbar
import com.galvoria.client.R
import com.galvoria.client.content.Consts
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ActivityReturnItemsBinding
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.models.InventoryRejectionRequest
import com.galvoria.client.ui.activities.ScanActivity
import com.galvoria.client.ui.inventory.replace.EvveRioFragment
import com.galvoria.client.ui.inventory.replace.EvveRioViewModel
import com.galvoria.client.ui.inventory.returns.reasons.ReturnItemsReasonsFragment
import com.galvoria.client.ui.inventory.returns.selection.ReturnItemsSelectionFragment
import com.galvoria.client.ui.inventory.returns.summary.ReturnItemsSummaryFragment
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionsDispatcher
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionsViewModel
import com.galvoria.client.util.ext.hideKeyboard
import evlaria.models.scan.ScanData
import evlaria.util.event.EventObserver
import returnitems.ItemChangedAction
import returnitems.ReplaceItemsAction
import returnitems.ShowScanFailedAction
import returnitems.ShowScanSuccessAction

/**
 * Serves as the listener for the reasons fragment and the apply-changes dialog and as the contract
 * view, so their callbacks arrive here and become the fragment transactions below.
 */
class ReturnItemsActivity: ScanActivity(), ReturnItemsReasonsFragment.OnFragmentInteractionListener, ReturnItemsApplyChangesDialog.ReturnItemsApplyChangesDialogListener, ReturnItemsContract.View {
    companion object {
        const val TAG = "ReturnItemsActivity"
    }

    /**
     * Set in setContentView(); because it is lateinit, reading it before that call throws.
     */
    lateinit var binding: ActivityReturnItemsBinding

    /**
     * Scoped to the activity through viewModels(), so these instances survive configuration
     * changes and are shared by everything that gets them from this activity.
     */
    val evveRioViewModel by viewModels<EvveRioViewModel>()
    val returnItemsViewModel by viewModels<ReturnItemsViewModel>()
    private val actionsViewModel by viewModels<ActionsViewModel>()

    /**
     * Every fragment transaction here targets this frame, and getMainContainerViewId() returns the
     * same id, so mainContainerViewId in showReasonsDialog is this frame too.
     */
    private val containerViewId = R.id.frame_layout

    @IdRes
    override fun getMainContainerViewId(): Int = containerViewId

    override fun setContentView() {
        binding = ActivityReturnItemsBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun enableSearch() = true

    override fun getToolBar(): Toolbar = binding.toolbarLayout.toolbar

    /**
     * The caller supplies the lifecycle owner, so each dispatcher follows the lifecycle of whoever
     * created it and not necessarily the activity's.
     */
    fun createActionDispatcher(lifecycleOwner: LifecycleOwner) =
        ActionsDispatcher(this, this, actionsViewModel, containerViewId, app.inventoryItemActionsProvider,
            app.sdkClientInstance.waypointNoteActions, lifecycleOwner)

    /**
     * The tag lookup picks the receiver. While a fragment tagged "replace_item_fragments" is
     * attached, it gets the full ScanData. Otherwise only the raw scan string goes to the view
     * model, and the manual flag, name and action id are dropped.
     */
    override fun applyScan(scanString: String, isManual: Boolean, scanName: String?, actionId: Long) {
        when (val currentFrag = supportFragmentManager.findFragmentByTag("replace_item_fragments")) {
            null -> returnItemsViewModel.onItemScanned(scanString)
            else -> (currentFrag as EvveRioFragment).handleScan(ScanData(scanString, isManual, scanName, actionId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let { extras ->
            when {
                extras.containsKey(InventoryRejectionRequest.KEY) -> {
                    val request = extras.getParcelable<InventoryRejectionRequest>(InventoryRejectionRequest.KEY)!!
                    returnItemsViewModel.initialize(contentManager, request, app.sdkClientInstance, app.sdkClientInstance.inventoryMemoryStorage, app.sdkClientInstance.inventoryActions)

                    // RESULT_OK is set before finish() so the calling screen sees a successful
                    // return.
                    returnItemsViewModel.closeReturnItemsActivity.observe(this) { setResult(Activity.RESULT_OK); finish() }
                    returnItemsViewModel.replaceItemsEvent.observe(this, EventObserver(ReplaceItemsAction(this)))
                    returnItemsViewModel.pressBack.observe(this) { onBackPressed() }
                    returnItemsViewModel.showScanSuccessDialogEvent.observe(this, EventObserver(ShowScanSuccessAction(this)))
                    returnItemsViewModel.showScanFailedDialogEvent.observe(this, EventObserver(ShowScanFailedAction(this)))
                    returnItemsViewModel.itemChangedEvent.observe(this, EventObserver(ItemChangedAction(this)))

                    supportActionBar?.title = BringgResources.getString(R.string.reject_inventory_title)
                }
                else -> {
                    ActionMonitor.getInstance().onError(TAG, "extras is null")
                    finish()
                    return
                }
            }
        } ?: run {
            ActionMonitor.getInstance().onError(TAG, "extras is null")
            finish()
            return
        }

        // After recreation the fragment manager restores the reasons fragment itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showReasonsDialog()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            // If no item has changed, a snackbar asks for a selection instead of opening the
            // summary. Either way it returns true, so the click counts as handled.
            R.id.action_inventory_v -> {
                reportMenuEvent("global inventory rejection done")
                binding.frameLayout.hideKeyboard()
                //check if no selections were made show a message otherwise show the summary
                if (returnItemsViewModel.inventoriesProvider.areChangesWereMade()) {
                    showSummaryDialog()
                } else {
                    val alertDialogMessage =
                        BringgResources.getString(R.string.return_items_please_select_items)
                    Snackbar.make(binding.frameLayout, alertDialogMessage, Snackbar.LENGTH_SHORT)
                        .show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        hideKeyboard()
        val currentFragment = getTopFragment()
        // With the reasons screen on top nothing has been chosen yet, so back cancels the whole
        // flow.
        if (currentFragment is ReturnItemsReasonsFragment)
        {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        else if (currentFragment is ReturnItemsSelectionFragment)
        {
            // The selection fragment handles back first. The apply-changes dialog appears only
            // when the fragment did not consume the press and some change exists.
            if (!currentFragment.handleOnBackPressed())
            {
                if (returnItemsViewModel.inventoriesProvider.areChangesWereMade())
                {
                    var ft = supportFragmentManager.beginTransaction()

                    // Any fragment already under the dialog's tag is removed in the same
                    // transaction, so repeated back presses never stack two dialogs.
                    supportFragmentManager.findFragmentByTag("ReturnItemsSummaryFragment")
                            ?.let {
                                ft.remove(it)
                            }

                    // Putting the dialog on the back stack lets the next back press dismiss it
                    // without leaving the selection screen.
                    ft.addToBackStack(null)
                    val dialogFragment = ReturnItemsApplyChangesDialog.newInstance()
                    dialogFragment.show(ft, "ReturnItemsSummaryFragment")
                }
                else
                {
                    super.onBackPressed()
                }
            }
        }
        else
        {
            super.onBackPressed()
        }
    }

    /**
     * Routed through onBackPressed, and with the reasons fragment on top that finishes with
     * RESULT_CANCELED.
     */
    override fun onRejectionReasonSelectionCancelled() {
        onBackPressed()
    }

    override fun onReturnAllItemsSelected() {
        supportFragmentManager
                ?.findFragmentByTag("ReturnItemsReasonsFragment")
                ?.let {
                    // The reasons fragment is removed before finishing, and the activity's own
                    // intent is returned as the result data.
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }

        // RESULT_CODE_DISPLAY_CANCEL_TASK_DIALOG is a custom result code, separate from RESULT_OK,
        // which the calling screen has to check for itself.
        setResult(Consts.ResultCodes.RESULT_CODE_DISPLAY_CANCEL_TASK_DIALOG, intent)
        finish()
    }

    override fun onQueryTextSubmit(text: String): Boolean {
        // Both submit and every text change filter the list, but only while the selection fragment
        // is on top. Otherwise the text is ignored, though true is still returned.
        getTopFragment().let {
            if(it is ReturnItemsSelectionFragment){
                it.filterInventoryByTerm(text)
            }
        }
        return true
    }

    override fun onQueryTextChange(text: String): Boolean {
        getTopFragment().let {
            if(it is ReturnItemsSelectionFragment){
                it.filterInventoryByTerm(text)
            }
        }
        return true
    }

    override fun showSummaryDialog() {
        // The tag includes the inventory id, so inventoryId 42 gives "ReturnItemsSummary_42". It
        // names both the back-stack entry and the fragment, and popping it brings back the
        // replaced selection screen.
        val summaryFragmentTag = "ReturnItemsSummary_" + returnItemsViewModel.request.inventoryId
        supportFragmentManager.beginTransaction()
                .addToBackStack(summaryFragmentTag)
                .setCustomAnimations(
                        R.anim.slide_in_left,  // enter
                        R.anim.slide_out_left,  // exit
                        R.anim.slide_in_right,   // popEnter
                        R.anim.slide_out_right  // popExit
                )
                .replace(containerViewId, ReturnItemsSummaryFragment.newInstance(), summaryFragmentTag)
                .commit()
    }

    override fun keepChanges() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.return_items, "keep changes clicked")
        // "Keep" from the apply-changes dialog goes on to the same summary as the menu action.
        showSummaryDialog()
    }

    override fun cancelChanges() {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.return_items, "cancel changes clicked")
        // Changes are reset before finishing, so whatever reads the view model's state does not
        // see discarded selections.
        returnItemsViewModel.reset()
        finish()
    }

    override fun showReasonsDialog() {
        val request = returnItemsViewModel.request
        val reasonsFragment = ReturnItemsReasonsFragment.newInstance(request)
        // The fragment is added without a back-stack entry, so back goes to onBackPressed's
        // reasons branch instead of popping it.
        supportFragmentManager.beginTransaction()
                .add(mainContainerViewId, reasonsFragment, "ReturnItemsReasonsFragment")
                .commit()
    }

    override fun showSelectItemsScreen() {
        // This replaces the reasons fragment and records a back-stack entry, so popping it
        // restores the reasons screen.
        supportFragmentManager.beginTransaction()
                .addToBackStack("ReturnItemsSelectionFragment")
                .setCustomAnimations(
                        R.anim.slide_in_left,  // enter
                        R.anim.slide_out_left,  // exit
                        R.anim.slide_in_right,   // popEnter
                        R.anim.slide_out_right  // popExit
                )
                .replace(containerViewId, ReturnItemsSelectionFragment.newInstance(), "ReturnItemsSelectionFragment")
                .commit()
    }
}
