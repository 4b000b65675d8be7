/*
 * A task-creation callback that calls initializeGroupMode on the drawer scan activity, whether
 * creation succeeds or fails. The created task and the failure message are not used.
 */
package com.galvoria.client.ui.activities;

import androidx.annotation.NonNull;

import evlaria.models.Task;
import evlaria.tasks.CreateTaskCallback;

public class DrawerTaskCreateCallback implements CreateTaskCallback {
    public final DrawerScanWithModesActivity activity;

    public DrawerTaskCreateCallback(DrawerScanWithModesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskCreated(@NonNull Task task) {
        activity.initializeGroupMode();
    }

    @Override
    public void onTaskCreationFailed(String msg) {
        // continues the same way as on success
        activity.initializeGroupMode();
    }
}
