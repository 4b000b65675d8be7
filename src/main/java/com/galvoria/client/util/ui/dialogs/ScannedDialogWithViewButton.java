/*
 * Builds a scan result dialog from fragment arguments only: newInstance packs the name, result
 * type, scanned string and, for a found item, its task, way point and inventory ids;
 * onCreateDialog reads them back to show or hide the view button. Keeping everything in the
 * arguments lets a recreated dialog rebuild the same state.
 */
package com.galvoria.client.util.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.ui.fragments.ScannedDialogWithViewButtonInterface;
import com.galvoria.client.ui.inventory.scan.ScanResultType;
import com.galvoria.client.ui.inventory.scan.ScanUtil;

import evlaria.models.Inventory;

/**
 * Scan result dialog that also offers a "View item"/"View order" button for the found item; the
 * button closes the dialog and hands the item's ids to the hosting ScannedDialogWithViewButtonInterface.
 */
public class ScannedDialogWithViewButton extends ScannedDialog {

    public static ScannedDialogWithViewButton newInstance(String itemName, ScanResultType type, String scanString,
                                                          @Nullable Inventory foundItem) {
        ScannedDialogWithViewButton dialog = new ScannedDialogWithViewButton();
        Bundle args = new Bundle();
        args.putString(PARAM_ITEM_NAME, itemName);
        // The type is stored as its id, not as the enum value.
        args.putInt(PARAM_TYPE, type.getId());
        args.putString(PARAM_SCAN_STRING, scanString);
        // The flag, not the ids, decides whether the button shows; the ids are written only when
        // there is a found item.
        args.putBoolean(PARAM_ENABLE_VIEW_ORDER, foundItem != null);
        if (foundItem != null) {
            args.putLong(PARAM_TASK_ID, foundItem.getTaskId());
            args.putLong(PARAM_WAY_POINT_ID, foundItem.getWayPointId());
            args.putLong(PARAM_INVENTORY_ID, foundItem.getInventoryId());
        }
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = requireArguments();
        // Looked up after super builds the dialog's views.
        Button viewButton = dialog.findViewById(R.id.btnViewOrder);
        if (!args.getBoolean(PARAM_ENABLE_VIEW_ORDER)) {
            viewButton.setVisibility(View.GONE);
            return dialog;
        }
        viewButton.setVisibility(View.VISIBLE);
        viewButton.setText(ScanUtil.getViewItemButtonText(args.getLong(PARAM_INVENTORY_ID)));
        viewButton.setOnClickListener(v -> {
            // Closes first, then calls the host; a host that is not a
            // ScannedDialogWithViewButtonInterface, or no host at all, gets no call, and the click
            // only closes the dialog.
            dismiss();
            if (getActivity() instanceof ScannedDialogWithViewButtonInterface) {
                ((ScannedDialogWithViewButtonInterface) getActivity()).onScanSuccessDialogViewButtonClicked(
                        args.getLong(PARAM_TASK_ID), args.getLong(PARAM_WAY_POINT_ID), args.getLong(PARAM_INVENTORY_ID));
            }
        });
        return dialog;
    }
}
