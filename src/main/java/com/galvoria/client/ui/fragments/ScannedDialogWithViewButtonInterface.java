package com.galvoria.client.ui.fragments;

import android.content.DialogInterface;

/**
 * Dialog whose implementer is notified when the "View" button of a scan success dialog is clicked.
 */
public interface ScannedDialogWithViewButtonInterface extends DialogInterface {

    /**
     * Ids identify the scanned task, its waypoint and the waypoint's position within the plan.
     */
    void onScanSuccessDialogViewButtonClicked(long taskId, long waypointId, long waypointInPlanId);
}
