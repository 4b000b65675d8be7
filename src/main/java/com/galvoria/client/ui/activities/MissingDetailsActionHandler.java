package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.dialogs.MissingDetailsDialog;

import evlaria.models.tasks.Waypoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles the missing details dialog answer: positive opens the waypoint editor with the given
 * request code, and any answer clears the interactive dialog flag.
 */
public final class MissingDetailsActionHandler implements Function1<MissingDetailsDialog.DialogAction, Unit> {

    public final ScanActivity scanActivity;
    public final Waypoint waypoint;
    public final int requestCode;

    public MissingDetailsActionHandler(final ScanActivity scanActivity, final Waypoint waypoint,
                                final int requestCode) {
        this.scanActivity = scanActivity;
        this.waypoint = waypoint;
        this.requestCode = requestCode;
    }

    @Override
    public Unit invoke(final MissingDetailsDialog.DialogAction action) {
        if (action == MissingDetailsDialog.DialogAction.BUTTON_POSITIVE) {
            scanActivity.openEditWayPointActivity(waypoint, requestCode);
        }
        // Cleared on every action, including dismissal, so the scan screen can show its next
        // dialog.
        scanActivity.interactiveDialogShown = false;
        return Unit.INSTANCE;
    }
}
