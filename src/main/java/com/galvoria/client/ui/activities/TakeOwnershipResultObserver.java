/*
 * Handles the outcome of a take-ownership request made from a scan in ScanActivity. A success
 * hands the task and scan string to the activity. An error either opens a non-cancelable dialog
 * offering to create an order from a cancelled one, or falls back to the regex-match path or a
 * failure report. Other result types are ignored.
 */
package com.galvoria.client.ui.activities;

import androidx.lifecycle.Observer;

import com.galvoria.client.ui.dialogs.CreateOrderFromCancelledDialog;

import evlaria.driver.model.result.TakeOwnershipResult;
import evlaria.models.scan.ScanData;
import evlaria.util.event.EventObserver;

import java.util.Objects;

public final class TakeOwnershipResultObserver implements Observer {

	public final ScanActivity activity;

	public final String scanString;

	public final ScanData scanData;

	public final boolean regexRequired;

	@Override
	public final void onChanged(Object obj) {
		ScanActivity scanActivity = this.activity;
		TakeOwnershipResult takeOwnershipResult = (TakeOwnershipResult) obj;
		Objects.requireNonNull(scanActivity);
		if (takeOwnershipResult instanceof TakeOwnershipResult.Success) {
			scanActivity.onTakeOwnershipSucceeded(((TakeOwnershipResult.Success) takeOwnershipResult).getTask(), scanString);
		} else if (takeOwnershipResult instanceof TakeOwnershipResult.Error) {
			TakeOwnershipResult.ErrorCode error = ((TakeOwnershipResult.Error) takeOwnershipResult).getError();
			String scanDataString = scanData.getScanString();
			// The cancelled-order dialog takes priority over the regex check.
			// interactiveDialogShown is set before the dialog is shown, and the dialog's choice is
			// routed to ScanDialogResultHandler with action code 1.
			if (scanActivity.canCreateFromCancelledOrder(error)) {
				scanActivity.interactiveDialogShown = true;
				CreateOrderFromCancelledDialog createOrderFromCancelledDialog = new CreateOrderFromCancelledDialog();
				createOrderFromCancelledDialog.getAction().observe(scanActivity, new EventObserver(new ScanDialogResultHandler(scanActivity, scanDataString, 1)));
				createOrderFromCancelledDialog.setCancelable(false);
				createOrderFromCancelledDialog.show(scanActivity.getSupportFragmentManager(), "CreateOrderFromCancelledDialog");
				return;
			}
			// This uses the scan data's own string, not the scanString field passed at
			// construction; regexRequired is forwarded only on this branch.
			boolean isRegexRequiredAndScanStringMatched = scanActivity.isRegexRequiredAndScanStringMatched(scanDataString);
			if (isRegexRequiredAndScanStringMatched) {
				scanActivity.regexRequiredAndScanStringMatched(scanData, regexRequired);
			} else {
				scanActivity.onTakeOwnershipFailed(scanDataString, error);
			}
		}
	}

	public TakeOwnershipResultObserver(ScanActivity scanActivity, String scanString, ScanData scanData, boolean regexRequired) {
		this.activity = scanActivity;
		this.scanString = scanString;
		this.scanData = scanData;
		this.regexRequired = regexRequired;
	}
}
