/*
 * A FrameLayout that shows an inventory item's quantity buttons and its list of actions.
 * setPresenter drives the whole setup: it attaches itself to the presenter, builds the accept,
 * reject and partial buttons from the item's state, then starts an asynchronous fetch whose
 * callback either hides or fills the action list. The presenter must already be initialized, since
 * setPresenter queries item state straight away. refreshQtyChooserState reads the presenter, so it
 * must only be called after setPresenter.
 */
package com.galvoria.client.ui.inventory.actions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionSelectionView
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ui.custom_views.SelectionGroupItem
import com.galvoria.client.util.ui.custom_views.SelectionGroupView
import evlaria.content.ResultCallback
import evlaria.models.configuration.InventoryActionItem
import evlaria.models.configuration.TaskActionItem

class InventoryActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr), InventoryActionsContract.View {

    /**
     * Removed together with the divider when there are no top-level actions. Otherwise it is shown
     * and filled by the callback.
     */
    val recyclerInventoryActions:ActionSelectionView

    val quantitySelectionGroup:SelectionGroupView

    val divider: View

    /**
     * Inflates the layout with this view as its parent, then binds the three children by id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.inventory_actions_view, this)

        recyclerInventoryActions = findViewById(R.id.recycler_inventory_actions)
        quantitySelectionGroup = findViewById(R.id.quantity_selection_group)
        divider = findViewById(R.id.divider)
    }

    /**
     * Set by setPresenter. The nested callbacks reach it through view.presenter.
     */
    private lateinit var presenter:InventoryActionsContract.Presenter



    fun setPresenter(presenter: InventoryActionsContract.Presenter) {
        this.presenter = presenter
        this.presenter.attachView(this)


        // When editing is not allowed, the quantity buttons are hidden and never built, but the
        // action list is still fetched below.
        if(!this.presenter.isEditingAllowed()) {
            quantitySelectionGroup.setVisibility(View.GONE)
        }else{
            val shouldDisplayPluralsOnButtons = this.presenter.shouldDisplayPluralsOnButtons()
            // A pending item gets collect wording and any other state gets deliver wording. Within
            // each, the plural form is used when shouldDisplayPluralsOnButtons is true.
            val allButtonText =  if(this.presenter.isPending()) {
                if(shouldDisplayPluralsOnButtons){
                    BringgResources.getString(R.string.inventory_quantity_action_collect_all)
                } else {
                    BringgResources.getString(R.string.inventory_quantity_action_collect)
                }
            } else {
                if(shouldDisplayPluralsOnButtons){
                    BringgResources.getString(R.string.inventory_quantity_action_deliver_all)
                } else {
                    BringgResources.getString(R.string.inventory_quantity_action_deliver)
                }
            }


            val rejectAllText = if(shouldDisplayPluralsOnButtons){
                BringgResources.getString(R.string.inventory_quantity_action_reject_all)
            } else {
                BringgResources.getString(R.string.inventory_quantity_action_reject)
            }
            val partialText = BringgResources.getString(R.string.inventory_quantity_action_partial)

            // These button ids are the ones that refreshQtyChooserState and checkPartialQtyState
            // check. Each lambda only forwards the click to the presenter.
            val qtyItems:MutableList<SelectionGroupItem> = ArrayList(3)
            qtyItems.add(SelectionGroupItem(R.id.qty_selection_all,allButtonText) {
                presenter.onAcceptAllQuantityClicked()
            })
            qtyItems.add(SelectionGroupItem(R.id.qty_selection_none,rejectAllText) {
                presenter.onRejectAllQuantityClicked()
            })
            qtyItems.add(SelectionGroupItem(R.id.qty_selection_partial,partialText) {
                presenter.onPartialQuantityClicked()
            })
            quantitySelectionGroup.items = qtyItems
        }
        // Runs whether or not the quantity buttons were built.
        this.presenter.getInventoryActions(InitInventoryActionsViewCallback(this))
    }

    fun refreshQtyChooserState() {
        // Clearing first leaves at most one button checked. If none of the three states holds, for
        // example for a pending item, no button ends up checked.
        quantitySelectionGroup.clearCheck()
        when {
            presenter.isFullyAccepted() -> quantitySelectionGroup.check(R.id.qty_selection_all)
            presenter.isFullyRejected() -> quantitySelectionGroup.check(R.id.qty_selection_none)
            presenter.isPartiallyAccepted() -> quantitySelectionGroup.check(R.id.qty_selection_partial)
        }
    }

    /**
     * Checks the partial button whatever the item's state is, and does not consult the presenter.
     */
    fun checkPartialQtyState() {
        quantitySelectionGroup.clearCheck()
        quantitySelectionGroup.check(R.id.qty_selection_partial)
    }

    /**
     * Holds the view so it can be filled when the top-level actions arrive. A second fetch for the
     * remaining actions is nested inside it.
     */
    class InitInventoryActionsViewCallback(private val view: InventoryActionsView) : ResultCallback<Collection<InventoryActionItem>> {
        override fun onResult(inventoryActions: Collection<InventoryActionItem>) {
            // With no actions, the list and divider are removed and the fetch for remaining
            // actions is skipped.
            if (inventoryActions.isEmpty()) {
                view.recyclerInventoryActions.remove()
                view.divider.remove()
            } else {
                view.recyclerInventoryActions.show()
                view.divider.show()
                view.presenter.getRemainingInventoryActions(object: ResultCallback<Collection<InventoryActionItem>>{
                    override fun onResult(remainingActions: Collection<InventoryActionItem>) {
                        // For example, top-level actions A, B and C with B remaining give
                        // completed A and C, and the final order is B, then A and C.
                        val completedActions = inventoryActions.minus(remainingActions).toSet()
                        // Remaining actions come first and completed ones last, mandatory first within each group
                        val actions = inventoryActions.minus(completedActions)
                                .sortedByDescending { it.rule.isMandatory }.toMutableList().apply {
                                    addAll(completedActions.sortedByDescending { it.rule.isMandatory })
                                }
                        // The completed set is passed separately along with the light grey color.
                        // The cast assumes every clicked item is one of the inventory actions
                        // listed here.
                        view.recyclerInventoryActions.initialize(actions,
                                completedActions, R.color.light_grey) { action: TaskActionItem, _ ->
                            view.presenter.onActionClicked(action as InventoryActionItem)
                        }
                    }

                })


            }
        }
    }


}
