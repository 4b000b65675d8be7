/*
 * Maps integer ids to driver action rules and builds each rule's endpoint path by putting an id
 * into the rule's path template.
 */
package evlaria.models.enums;

import androidx.annotation.NonNull;

public enum DriverActionRule {
    UNKNOWN(-1, ""),
    BEFORE_START_SHIFT(0, "/shifts/{id}"),
    BEFORE_END_SHIFT(1, "/shifts/{id}");

    private final int id;
    private final String apiPath;

    DriverActionRule(int value, @NonNull String apiPath) {
        this.id = value;
        this.apiPath = apiPath;
    }

    @NonNull
    public static DriverActionRule getById(int id) {
        for (DriverActionRule value : DriverActionRule.values()) {
            if (value.id == id) {
                return value;
            }
        }
        // Unmatched ids fall back to UNKNOWN, whose template is empty, so its path is always an
        // empty string.
        return DriverActionRule.UNKNOWN;
    }

    public String getApiPath(long id) {
        // An id of 0 removes the whole "/{id}" segment, so BEFORE_START_SHIFT gives "/shifts"; an
        // id of 42 gives "/shifts/42".
        if (id == 0) {
            return apiPath.replace("/{id}", "");
        }
        return apiPath.replace("{id}", String.valueOf(id));
    }

    public int getId() {
        return id;
    }
}
