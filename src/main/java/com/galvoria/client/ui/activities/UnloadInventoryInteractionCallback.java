/*
 * Answers a user's approve or reject prompt about unloading an inventory item during scanning.
 * Approval asks the SDK scan supervisor to unload the stored inventory id with the scan data, and
 * rejection only records the item with the action monitor. Both paths clear the scan activity's
 * interactiveDialogShown flag.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

import app.callbacks2.ScanResultCallback;
import evlaria.controllers.scan.ScanActions;
import evlaria.models.Inventory;
import evlaria.models.scan.ScanData;

public class UnloadInventoryInteractionCallback implements DialogUtil.IUserInteractionCallback {

    public final ScanActivity activity;
    public final Inventory inventory;
    public final ScanData scanData;

    public UnloadInventoryInteractionCallback(ScanActivity activity, Inventory inventory, ScanData scanData) {
        this.activity = activity;
        this.inventory = inventory;
        this.scanData = scanData;
    }

    @Override
    public void onApproved() {
        ScanActions scanSupervisor = activity.getApp().getSdkInstance().getScanSupervisor();
        scanSupervisor.unloadInventory(inventory.getId(), scanData, new ScanResultCallback(this, scanData, inventory));
        // The flag is cleared right after the unload request is sent, without waiting for its
        // result.
        activity.interactiveDialogShown = false;
    }

    @Override
    public void onRejected() {
        ActionMonitor.getInstance().onAction("ScanActivity", "error unloading item=" + inventory);
        activity.interactiveDialogShown = false;
    }
}
