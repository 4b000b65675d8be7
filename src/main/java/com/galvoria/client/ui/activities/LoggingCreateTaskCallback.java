/*
 * Logs the outcome of task creation for the drawer scan flow. Success is recorded as a user action
 * with the task, and failure as an error with the message. The constructor keeps no state.
 */
package com.galvoria.client.ui.activities;

import androidx.annotation.NonNull;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.models.Task;
import evlaria.tasks.CreateTaskCallback;

public class LoggingCreateTaskCallback implements CreateTaskCallback {

    public LoggingCreateTaskCallback(DrawerScanActivity scanActivity) {
    }

    @Override
    public void onTaskCreated(@NonNull Task task) {
        ActionMonitor.getInstance()
                .onAction(ActionMonitor.UserAction.DrawerScanActivity, "task created, task=" + task);

    }

    @Override
    public void onTaskCreationFailed(String message) {
        ActionMonitor.getInstance()
                .onError("DrawerScanActivity", "task creation failed, message=" + message);

    }
}
