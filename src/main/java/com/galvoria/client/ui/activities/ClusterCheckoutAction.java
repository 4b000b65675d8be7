/*
 * Defers one of three operations until the user is on shift, storing its receiver and two
 * arguments in untyped fields that execute() casts back according to kind. With a task activity,
 * kind 0 finishes inventory editing and sends the result to an AfterCheckInActionsCallback in
 * checkout-result mode, and kind 1 starts the cluster checkout directly. The scan constructor
 * fixes kind 2, which submits the scan data for the activity's task and waypoint to the scan
 * supervisor.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.ui.interfaces.OnShiftExecutable;

import evlaria.controllers.scan.ScanCallback;
import evlaria.models.scan.ScanData;
import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

public final class ClusterCheckoutAction implements OnShiftExecutable {
    // selects which of the actions below execute() runs
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    public ClusterCheckoutAction(ScanActivity activity, ScanData scanData, ScanCallback scanCallback) {
        this.kind = 2;
        this.target = activity;
        this.first = scanData;
        this.second = scanCallback;
    }

    /**
     * kind must be 0 or 1 here, because any other value reaches the scan branch, whose casts
     * expect a ScanActivity.
     */
    public ClusterCheckoutAction(TaskActivity activity, Task task, Waypoint waypoint, int kind) {
        this.kind = kind;
        this.target = activity;
        this.first = task;
        this.second = waypoint;
    }

    @Override // com.galvoria.client.ui.interfaces.OnShiftExecutable
    public final void execute() {
        if (kind == 0) {
            TaskActivity activity = (TaskActivity) this.target;
            Task task = (Task) this.first;
            Waypoint waypoint = (Waypoint) this.second;
            activity.inventoryEditor.finishInventoryEditing(activity, new AfterCheckInActionsCallback(activity, task, waypoint));
        } else if (kind == 1) {
            TaskActivity activity = (TaskActivity) this.target;
            Task task = (Task) this.first;
            Waypoint waypoint = (Waypoint) this.second;
            activity.startClusterCheckout(task, waypoint);
        } else {
            ScanActivity activity = (ScanActivity) this.target;
            ScanData scanData = (ScanData) this.first;
            ScanCallback scanCallback = (ScanCallback) this.second;
            activity.getApp().getSdkInstance().getScanSupervisor().scan(activity.task_id, activity.way_point_id, scanData, scanCallback);
        }
    }
}
