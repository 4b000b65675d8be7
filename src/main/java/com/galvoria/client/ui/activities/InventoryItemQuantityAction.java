/*
 * Deferred action that holds an inventory item and its new quantity; executing it submits that
 * pair to the UpdateInventoryActivity presenter. The quantity is fixed at construction, so later
 * UI changes do not alter the submitted value.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import evlaria.models.InventoryItem;

public final class InventoryItemQuantityAction implements OnShiftExecutable {

    public final UpdateInventoryActivity activity;

    public final InventoryItem inventoryItem;

    public final int quantity;

    @Override
    public final void execute() {
        this.activity.presenter.onInventoryItemQuantityEditingSubmitted(this.inventoryItem, this.quantity);
    }

    public InventoryItemQuantityAction(UpdateInventoryActivity updateInventoryActivity, InventoryItem inventoryItem, int quantity) {
        this.activity = updateInventoryActivity;
        this.inventoryItem = inventoryItem;
        this.quantity = quantity;
    }
}
