/*
 * Three levels of task-priority enforcement, each bound to a fixed integer id. getById turns a
 * stored id back into its constant.
 */
package evlaria.models;

import android.util.Log;

public enum TaskPriorityEnforcementType {
    NONE(0),
    PROMPT(1),
    BLOCK(2);

    private static final String TAG = "TaskPriorityEnforcement";
    public final int id;

    TaskPriorityEnforcementType(int id) {
        this.id = id;
    }

    /**
     * Linear scan over the three constants. An unknown id, such as 3, is logged and mapped to NONE
     * rather than throwing.
     */
    public static TaskPriorityEnforcementType getById(int id) {
        for (TaskPriorityEnforcementType priorityEnforcementType : TaskPriorityEnforcementType.values()) {
            if (priorityEnforcementType.id == id) {
                return priorityEnforcementType;
            }
        }
        Log.e(TAG, "no TaskPriorityEnforcementType for id " + id);
        return TaskPriorityEnforcementType.NONE;
    }
}
