/*
 * Integer result codes for task and waypoint actions. Zero means the action succeeded and every
 * other value names one reason it was refused. The numbers are plain ints compared by value and
 * they skip 21, so they form no contiguous range to loop over.
 */
package evlaria.models;

import androidx.annotation.Keep;

import com.google.android.gms.common.annotation.KeepName;

@Keep
@KeepName
public class TaskActionConstants {
    public static final int ACTION_SUCCESS = 0;

    /**
     * Codes 10–14 describe the state of a single waypoint, and 15 onward describe the task, the
     * driver or the shift.
     */
    public static final int WAYPOINT_NOT_FOUND = 10;
    public static final int WAYPOINT_ALREADY_DONE = 11;
    public static final int WAYPOINT_NOT_CHECKED_IN = 12;
    public static final int WAYPOINT_IS_NOT_CURRENT = 13;
    public static final int WAYPOINT_HAS_MANDATORY_ACTIONS_NOT_COMPLETED = 14;

    public static final int TASK_NOT_FOUND = 15;
    public static final int TASK_NOT_ACCEPTED = 16;

    public static final int AUTO_CHECK_IN_IN_HOME = 17;

    public static final int TASK_NOT_STARTED = 18;
    public static final int WAYPOINT_ALREADY_CHECKED_IN = 19;
    public static final int TASK_MISSING_STARTED_TIMESTAMP = 20;
    public static final int NOT_ON_SHIFT = 22;

}
