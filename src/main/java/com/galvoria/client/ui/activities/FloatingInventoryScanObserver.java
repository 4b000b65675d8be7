/*
 * Reacts to a one-shot floating-inventory scan result for ScanActivity. It closes the item
 * selection fragment and then reports the assign or unload outcome as a success scan message
 * tagged with the original scan string. The result arrives wrapped in an Event so that it is acted
 * on only once, even if the observed data delivers it again.
 */
package com.galvoria.client.ui.activities;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.galvoria.client.R;
import com.galvoria.client.ui.floating_inventory.FloatingInventorySelectionFragment;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.util.ext.FloatingInventoryExtensions;

import evlaria.driver.model.result.FloatingInventoryScanResult;
import evlaria.util.event.Event;

import java.util.Objects;

public final class FloatingInventoryScanObserver implements Observer {

	public final ScanActivity activity;

	public final FloatingInventorySelectionFragment fragment;

	public final String scanString;

	@Override
	public final void onChanged(Object obj) {
		ScanActivity scanActivity = this.activity;
		FloatingInventorySelectionFragment floatingInventorySelectionFragment = this.fragment;
		Event event = (Event) obj;
		Objects.requireNonNull(scanActivity);
		// Checked first so that an already-consumed event delivered again does not remove the
		// fragment or pop the back stack a second time.
		if (!event.getHasBeenHandled()) {
			// commitAllowingStateLoss lets the removal go through even after the activity state
			// has been saved, at the cost of the change possibly being lost on restore.
			scanActivity.getSupportFragmentManager().beginTransaction().hide(floatingInventorySelectionFragment).remove(floatingInventorySelectionFragment).commitAllowingStateLoss();
			// POP_BACK_STACK_INCLUSIVE pops the "item_selection_fragment" entry itself too.
			scanActivity.getSupportFragmentManager().popBackStack("item_selection_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// getContentIfNotHandled marks the event handled. Results other than ItemAssigned or
			// ItemUnAssigned still close the fragment but show no message.
			FloatingInventoryScanResult floatingInventoryScanResult = (FloatingInventoryScanResult) event.getContentIfNotHandled();
			if (floatingInventoryScanResult instanceof FloatingInventoryScanResult.ItemAssigned) {
				scanActivity.showScanMessage(FloatingInventoryExtensions.getFormattedText(((FloatingInventoryScanResult.ItemAssigned) floatingInventoryScanResult).getItem(), R.string.floating_inventory_scan_add_success_message), scanString, ScanResultType.TYPE_SUCCESS);
			} else if (floatingInventoryScanResult instanceof FloatingInventoryScanResult.ItemUnAssigned) {
				scanActivity.showScanMessage(FloatingInventoryExtensions.getFormattedText(((FloatingInventoryScanResult.ItemUnAssigned) floatingInventoryScanResult).getItem(), R.string.floating_inventory_scan_unload_success_message), scanString, ScanResultType.TYPE_SUCCESS);
			}
		}
	}

	public FloatingInventoryScanObserver(ScanActivity scanActivity, FloatingInventorySelectionFragment floatingInventorySelectionFragment, String scanString) {
		this.activity = scanActivity;
		this.fragment = floatingInventorySelectionFragment;
		this.scanString = scanString;
	}
}
