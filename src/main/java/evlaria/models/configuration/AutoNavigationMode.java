/*
 * Navigation behaviour when a task starts, stored as an int id and mapped back with getById.
 */
package evlaria.models.configuration;

public enum AutoNavigationMode {
    DISABLED(0), START_NAVIGATE_ON_START_TASK(1), ASK_NAVIGATE_ON_START_TASK(2);

    private final int id;

    AutoNavigationMode(final int id) {
        this.id = id;
    }

    /**
     * Linear search over the values; an unknown id such as 7 falls back to DISABLED.
     */
    public static AutoNavigationMode getById(int id) {
        for (AutoNavigationMode appMode : AutoNavigationMode.values()) {
            if (id == appMode.getId()) {
                return appMode;
            }
        }
        return DISABLED;
    }

    public int getId() {
        return id;
    }
}
