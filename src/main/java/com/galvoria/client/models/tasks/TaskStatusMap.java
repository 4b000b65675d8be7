/*
 * Maps task status codes to English display names through a static SparseArray, filled once by an
 * anonymous-subclass initializer.
 */
package com.galvoria.client.models.tasks;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import evlaria.models.Task;

public class TaskStatusMap {

    @NonNull
    public static final SparseArray<String> statusNames = new SparseArray<String>() {{
        put(Task.Status.STATUS_FREE, "Free");
        put(Task.Status.STATUS_ASSIGNED, "Assigned");
        put(Task.Status.STATUS_STARTED, "Started");
        put(Task.Status.STATUS_CHECKED_IN, "Checked-In");
        put(Task.Status.STATUS_DONE, "Done");
        put(Task.Status.STATUS_ACCEPTED, "Accepted");
        put(Task.Status.STATUS_CANCELED, "Canceled");
        put(Task.Status.STATUS_REJECTED, "Rejected");
    }};

    /**
     * SparseArray.get returns null for a missing key, so any status outside the eight registered
     * codes yields null.
     */
    public static String getUserStatus(int status) {
        return statusNames.get(status);
    }
}
