package com.galvoria.client.models.tasks;

import android.util.SparseArray;

import androidx.annotation.NonNull;

/**
 * Maps numeric task status to a display name. Status 5 has no entry.
 */
public class TaskStatusMap {

    @NonNull
    public static final SparseArray<String> statusNames = new SparseArray<String>() {{
        put(0, "Free");
        put(1, "Assigned");
        put(2, "Started");
        put(3, "Checked-In");
        put(4, "Done");
        put(6, "Accepted");
        put(7, "Canceled");
        put(8, "Rejected");
    }};

    /**
     * Returns null for statuses that are not in the map, such as 5.
     */
    public static String getUserStatus(int status) {
        return statusNames.get(status);
    }
}
