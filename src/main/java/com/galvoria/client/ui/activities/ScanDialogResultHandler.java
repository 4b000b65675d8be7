/*
 * Kotlin callback for the two dialogs the scan activity shows for a scan string: kind 0 handles
 * AddTaskDialog actions and any other kind handles CreateOrderFromCancelledDialog actions. In
 * both, the positive button opens the add-task screen prefilled with the scan string, and the
 * activity's interactiveDialogShown flag is cleared.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.dialogs.AddTaskDialog;
import com.galvoria.client.ui.dialogs.CreateOrderFromCancelledDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScanDialogResultHandler implements Function1 {
    public final int kind;
    public final ScanActivity activity;
    public final String scanString;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                AddTaskDialog.DialogAction dialogAction = (AddTaskDialog.DialogAction) obj;
                if (dialogAction == AddTaskDialog.DialogAction.BUTTON_POSITIVE) {
                    activity.openAddTaskActivityWithScanStringsAsDefault(scanString);
                }
                // Here the flag is cleared after opening the add-task screen; the other branch
                // clears it before.
                activity.interactiveDialogShown = false;
                // Function1 must return a value, so Unit stands for no result.
                return Unit.INSTANCE;
            default:
                CreateOrderFromCancelledDialog.DialogAction dialogAction2 = (CreateOrderFromCancelledDialog.DialogAction) obj;
                activity.interactiveDialogShown = false;
                if (dialogAction2 == CreateOrderFromCancelledDialog.DialogAction.BUTTON_POSITIVE) {
                    activity.openAddTaskActivityWithScanStringsAsDefault(scanString);
                }
                return Unit.INSTANCE;
        }
    }

    public ScanDialogResultHandler(ScanActivity scanActivity, String scanString, int kind) {
        this.kind = kind;
        this.activity = scanActivity;
        this.scanString = scanString;
    }
}
