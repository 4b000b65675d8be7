/*
 * Deferred action that, when executed, tells UpdateInventoryActivity's presenter that editing is
 * done and routes the outcome through an ActivityResultDispatcher carrying a log prefix.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

public final class InventoryDoneEditingAction implements OnShiftExecutable {

	public final UpdateInventoryActivity activity;

	@Override
	public final void execute() {
		activity.presenter.onDoneEditing(activity, new ActivityResultDispatcher(activity, "finish inventory editing on user click done, result="));
	}

	public InventoryDoneEditingAction(UpdateInventoryActivity updateInventoryActivity) {
		this.activity = updateInventoryActivity;
	}
}
