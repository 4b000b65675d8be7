/*
 * Reads whether the user may choose the activity type for the next waypoint, and which activity
 * type codes are offered. The JSON constructor reads the type list only when the flag is true. The
 * getter then reports true only when the flag is set and at least one type was read, so an enabled
 * flag with a missing or empty list counts as disabled.
 */
package evlaria.models.configuration;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityConfig {

    private static final String PARAM_ALLOW_CHOOSE_ACTIVITY_TYPE_FOR_NEXT_WAYPOINT =
        "allow_choose_activity_type_for_next_waypoint";
    public static final boolean DEFAULT_ALLOW_CHOOSE_ACTIVITY_TYPE_FOR_NEXT_WAYPOINT = false;
    private static final String PARAM_USER_ACTIVITY_TYPES = "user_activity_types";

    public boolean allowChooseActivityTypeForNextWaypoint = DEFAULT_ALLOW_CHOOSE_ACTIVITY_TYPE_FOR_NEXT_WAYPOINT;
    public int[] userActivityTypes = null;

    public ActivityConfig() {
    }

    public boolean getAllowChooseActivityTypeForNextWaypoint() {
        return allowChooseActivityTypeForNextWaypoint && userActivityTypes != null && userActivityTypes.length > 0;
    }

    @Nullable
    public int[] getUserActivityTypes() {
        return userActivityTypes;
    }

    /**
     * json must be non-null; a missing flag key falls back to false, which skips the list
     * entirely.
     */
    public ActivityConfig(JSONObject json) {
        this.allowChooseActivityTypeForNextWaypoint =
            json.optBoolean(PARAM_ALLOW_CHOOSE_ACTIVITY_TYPE_FOR_NEXT_WAYPOINT,
                            DEFAULT_ALLOW_CHOOSE_ACTIVITY_TYPE_FOR_NEXT_WAYPOINT);
        if (this.allowChooseActivityTypeForNextWaypoint) {
            JSONArray array = json.optJSONArray(PARAM_USER_ACTIVITY_TYPES);

            if (array == null) {
                // Without the array, userActivityTypes stays null and getUserActivityTypes returns
                // null.
                return;
            }

            this.userActivityTypes = new int[array.length()];

            for (int i = 0; i < this.userActivityTypes.length; i++) {
                // optInt coerces numeric strings and yields 0 for anything else, so ["3", "x", 5]
                // becomes {3, 0, 5} rather than dropping entries.
                this.userActivityTypes[i] = array.optInt(i);
            }
        }
    }
}
