/*
 * Asks the user to confirm unloading an item, shows the item name and order priority, and reports
 * approval or rejection to a callback.
 */
package com.galvoria.client.ui.fragments;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ui.dialogs.DialogUtil;

/**
 * Displays confirmation dialog for unloading an item.
 */
public class UnloadItemDialog extends UserInteractionDialog {
    public int orderPriority;
    public String itemName;
    public DialogUtil.IUserInteractionCallback interactionCallback;

    /**
     * Creates an unload item confirmation dialog
     *
     * @param interactionCallback callback used to notify about the user's decision.
     * @param itemName the item name to display
     * @param orderPriority the order priority to display.
     * @return UnloadItemDialog instance
     */
    public static UnloadItemDialog newInstance(DialogUtil.IUserInteractionCallback interactionCallback, @NonNull String itemName, int orderPriority) {
        // Values are set straight on the fields, not through an arguments bundle.
        UnloadItemDialog unloadItemDialog = new UnloadItemDialog();
        unloadItemDialog.interactionCallback = interactionCallback;
        unloadItemDialog.itemName = itemName;
        unloadItemDialog.orderPriority = orderPriority;
        return unloadItemDialog;
    }

    @Override
    public String getContent() {
        // Fills the order_priority and item_name placeholders of the unload alert text.
        return BringgResources.INSTANCE.getStringFormat(R.string.alert_scan_unload)
                .with("order_priority", orderPriority)
                .with("item_name", itemName)
                .format();
    }

    @Override
    public String getFirstActionButtonText() {
        return getStringOverride(R.string.unload_item);
    }

    @Override
    public String getSecondActionButtonText() {
        return getStringOverride(android.R.string.cancel);
    }

    @NonNull
    @Override
    public String getTitle() {
        return getStringOverride(R.string.unload_scans_title);
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public void onFirstActionButtonClick() {
        // Read into a local and checked, because a dialog built without newInstance has no
        // callback.
        DialogUtil.IUserInteractionCallback interactionCallback = this.interactionCallback;
        if (interactionCallback != null) {
            interactionCallback.onApproved();
        }
    }

    @Override
    public void onSecondActionButtonClick() {
        // The base handling runs before rejection is reported; the approve button does not call
        // the base method.
        super.onSecondActionButtonClick();
        DialogUtil.IUserInteractionCallback interactionCallback = this.interactionCallback;
        if (interactionCallback != null) {
            interactionCallback.onRejected();
        }
    }
}
