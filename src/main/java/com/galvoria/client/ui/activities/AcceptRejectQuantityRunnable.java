/*
 * Runs on shift one of two quantity decisions for an inventory item; both first turn off quantity
 * editing for that item. Kind 0 hands rejection of the whole quantity to the activity's presenter.
 * Any other kind asks the actions provider for the item's remaining mandatory actions and passes
 * the answer to an ActivityResultDispatcher.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import evlaria.models.InventoryItem;

import java.util.Objects;

public final class AcceptRejectQuantityRunnable implements OnShiftExecutable {
    // 0: reject all quantity, otherwise: check remaining mandatory actions
    public final int kind;
    public final UpdateInventoryActivity activity;
    public final InventoryItem item;

    public AcceptRejectQuantityRunnable(UpdateInventoryActivity activity, InventoryItem item, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.item = item;
    }

    @Override // com.galvoria.client.ui.interfaces.OnShiftExecutable
    public final void execute() {
        if (this.kind != 0) {
            Objects.requireNonNull(activity);
            activity.setQuantityEditingEnabled(item.getId(), false);
            activity.getInventoryItemActionsProvider().getRemainingMandatoryInventoryActions(item, new ActivityResultDispatcher(activity, item));
            return;
        }
        Objects.requireNonNull(activity);
        activity.setQuantityEditingEnabled(item.getId(), false);
        activity.presenter.onRejectAllQuantityClicked(item);
    }
}
