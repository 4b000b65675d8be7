/*
 * Deferred action that, when executed, turns on quantity editing in UpdateInventoryActivity for
 * the item with the captured itemId.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

public final class InventoryQuantityEditingAction implements OnShiftExecutable {

	public final UpdateInventoryActivity activity;

	public final long itemId;

	@Override
	public final void execute() {
		activity.setQuantityEditingEnabled(itemId, true);
	}

	public InventoryQuantityEditingAction(UpdateInventoryActivity updateInventoryActivity, long itemId) {
		this.activity = updateInventoryActivity;
		this.itemId = itemId;
	}
}
