/*
 * Maps the key of an incoming push message to a RealTimeEventType and gives each type two fixed
 * flags, ignoreOffShift and requireTaskId. The companion's from() turns a raw key into a type by
 * testing known key strings in a fixed order. It matches some keys by prefix and the rest exactly,
 * and returns null for anything it does not recognise. The flags are read-only properties for
 * whatever code handles the returned value.
 */
package evlaria.push

/**
 * Both flags are set once per constant and never change; this enum only stores them and does not
 * act on them.
 */
enum class RealTimeEventType(val ignoreOffShift: Boolean, val requireTaskId: Boolean) {
    /*
        Gcm Message related events - коментар к примитиву указывает на тип
     */
    // GCM_MESSAGE_TYPE_TASK_ASSIGNED
    TASK_ASSIGNED(ignoreOffShift = false, requireTaskId = true),

    // GCM_MESSAGE_READY_TO_GRAB
    NEW_GRAB_TASK(ignoreOffShift = true, requireTaskId = true),

    // GCM_MESSAGE_TYPE_REFRESH_TASK
    REFRESH_TASK(ignoreOffShift = false, requireTaskId = true),

    // GCM_MESSAGE_TYPE_WAY_POINT_ADDED
    WAYPOINT_ADDED(ignoreOffShift = true, requireTaskId = true),

    // GCM_MESSAGE_TYPE_TASK_NOT_ACCEPTED
    ACCEPT_TASK_REMAINDER(ignoreOffShift = true, requireTaskId = true),

    // GCM_MESSAGE_TYPE_TASK_NOT_STARTED
    START_TASK_REMAINDER(ignoreOffShift = true, requireTaskId = true),

    // FCM_MESSAGE_TASK_BROADCAST
    BROADCAST_TASK(ignoreOffShift = false, requireTaskId = true),

    // GCM_MESSAGE_TYPE_TASK_REMOVED
    TASK_REMOVED(ignoreOffShift = true, requireTaskId = true),

    // FCM_MESSAGE_GRAB_TASK_REMOVED
    GRAB_TASK_REMOVED(ignoreOffShift = false, requireTaskId = true),

    // GCM_MESSAGE_MASS_REMOVE
    MASS_TASK_REMOVED(ignoreOffShift = false, requireTaskId = false),

    // GCM_MESSAGE_TYPE_TOO_MANY_STARTED_TASKS
    TOO_MANY_STARTED_TASKS_ALERT(ignoreOffShift = false, requireTaskId = false),

    // GCM_MESSAGE_TYPE_ANNOUNCEMENT
    ANNOUNCEMENT(ignoreOffShift = false, requireTaskId = false),

    // GCM_MESSAGE_NEW_NOTE
    NEW_TASK_NOTE(ignoreOffShift = false, requireTaskId = true),

    // GCM_MESSAGE_NEW_FORM
    NEW_FORM(ignoreOffShift = false, requireTaskId = true),

    // FCM_MESSAGE_OPTIMIZATION_INFO
    ROUTE_OPTIMIZATION_READY(ignoreOffShift = true, requireTaskId = false),

    // GCM_MESSAGE_TYPE_WARNING_GOING_OFFLINE
    NO_LOCATION_REPORTS_ALERT(ignoreOffShift = true, requireTaskId = false),

    // GCM_MESSAGE_TYPE_TEST
    TEST_MESSAGE(ignoreOffShift = false, requireTaskId = false),

    // GCM_MESSAGE_SHARE_LOGS
    CLIENT_LOG_REQUESTED(ignoreOffShift = false, requireTaskId = false),

    /**
     * Produced only by the exact key "shift started", with a space.
     */
    SHIFT_STARTED(ignoreOffShift = false, requireTaskId = false),

    /**
     * Produced only by the exact key "shift ended".
     */
    SHIFT_ENDED(ignoreOffShift = true, requireTaskId = false),

    /**
     * Produced by the exact key "tasks_ready_to_execute"; the "s" after "task" keeps it from
     * matching any of the "task_" prefixes tested before it.
     */
    TASKS_READY_TO_EXECUTE(ignoreOffShift = false, requireTaskId = false),

    /**
     * Unlike its neighbours, produced by a prefix test on "delivery_blocks_invite", so keys with a
     * suffix also map here.
     */
    SIGN_UP_DELIVERY_BLOCKS_REMAINDER(ignoreOffShift = false, requireTaskId = false),

    /**
     * These two come only from the exact keys "floating inventory added" and "floating inventory
     * removed", spaces included.
     */
    FLOATING_INVENTORY_ADDED(ignoreOffShift = false, requireTaskId = false),
    FLOATING_INVENTORY_REMOVED(ignoreOffShift = false, requireTaskId = false),

    /**
     * Produced by the exact key "configuration updated".
     */
    CONFIGURATION_UPDATE(ignoreOffShift = true, requireTaskId = false);

    companion object {
        /**
         * Key strings mix underscores and spaces, for example "share logs" and "broadcasted task
         * to grab", and every comparison is case-sensitive, so they must be copied exactly.
         */
        private const val GCM_MESSAGE_TYPE_TASK_ASSIGNED = "task_assigned"
        private const val GCM_MESSAGE_TYPE_REFRESH_TASK = "request_refresh"
        private const val GCM_MESSAGE_TYPE_WAY_POINT_ADDED = "new_way_point"
        private const val GCM_MESSAGE_TYPE_WARNING_GOING_OFFLINE = "warn_before_turning_offline"
        private const val GCM_MESSAGE_TYPE_TEST = "test_1"
        private const val GCM_MESSAGE_READY_TO_GRAB = "task_ready_to_grab"
        private const val GCM_MESSAGE_TYPE_TASK_REMOVED = "task_removed"
        private const val GCM_MESSAGE_TYPE_TASK_NOT_ACCEPTED = "task_not_accepted"
        private const val GCM_MESSAGE_TYPE_TASK_NOT_STARTED = "task_not_started"
        private const val GCM_MESSAGE_SHARE_LOGS = "share logs"
        private const val GCM_MESSAGE_TYPE_TOO_MANY_STARTED_TASKS = "too_many_started_tasks"
        private const val GCM_MESSAGE_TYPE_ANNOUNCEMENT = "announcement"
        private const val GCM_MESSAGE_NEW_NOTE = "note_created"
        private const val GCM_MESSAGE_NEW_FORM = "form_created"
        private const val GCM_MESSAGE_MASS_REMOVE = "mass_remove"
        private const val FCM_MESSAGE_OPTIMIZATION_INFO = "optimization_info"
        private const val FCM_MESSAGE_TASK_BROADCAST = "broadcasted task to grab"
        private const val FCM_MESSAGE_GRAB_TASK_REMOVED = "grab_task_removed"
        private const val FCM_MESSAGE_FLOATING_INVENTORY_ADDED = "floating inventory added"
        private const val FCM_MESSAGE_FLOATING_INVENTORY_REMOVED = "floating inventory removed"
        private const val GCM_MESSAGE_START_SHIFT = "shift started"
        private const val GCM_MESSAGE_END_SHIFT = "shift ended"
        private const val GCM_MESSAGE_FUTURE_TASKS = "tasks_ready_to_execute"
        private const val FCM_MESSAGE_SIGN_UP_DELIVERY_BLOCKS = "delivery_blocks_invite"

        private const val GCM_MESSAGE_CONFIGURATION_UPDATED = "configuration updated"

        @JvmStatic
        fun from(key: String): RealTimeEventType? {
            // Branches are tried top to bottom and the first true one wins. So a new prefix that
            // starts with an existing one must be placed above it. Adding "task_removed_all" below
            // "task_removed" would send the key "task_removed_all" to TASK_REMOVED.
            return when {
                // Prefix match: "task_assigned" followed by anything, such as "task_assigned_42",
                // still yields TASK_ASSIGNED.
                key.startsWith(GCM_MESSAGE_TYPE_TASK_ASSIGNED) -> TASK_ASSIGNED
                key.startsWith(GCM_MESSAGE_READY_TO_GRAB) -> NEW_GRAB_TASK
                key.startsWith(GCM_MESSAGE_TYPE_REFRESH_TASK) -> REFRESH_TASK
                key.startsWith(GCM_MESSAGE_TYPE_WAY_POINT_ADDED) -> WAYPOINT_ADDED
                key.startsWith(GCM_MESSAGE_TYPE_TASK_NOT_ACCEPTED) -> ACCEPT_TASK_REMAINDER
                key.startsWith(GCM_MESSAGE_TYPE_TASK_NOT_STARTED) -> START_TASK_REMAINDER
                key.startsWith(FCM_MESSAGE_TASK_BROADCAST) -> BROADCAST_TASK
                key.startsWith(GCM_MESSAGE_TYPE_TASK_REMOVED) -> TASK_REMOVED
                key.startsWith(FCM_MESSAGE_GRAB_TASK_REMOVED) -> GRAB_TASK_REMOVED
                key.startsWith(GCM_MESSAGE_MASS_REMOVE) -> MASS_TASK_REMOVED
                key.startsWith(GCM_MESSAGE_TYPE_TOO_MANY_STARTED_TASKS) -> TOO_MANY_STARTED_TASKS_ALERT
                key.startsWith(GCM_MESSAGE_TYPE_ANNOUNCEMENT) -> ANNOUNCEMENT
                key.startsWith(GCM_MESSAGE_NEW_NOTE) -> NEW_TASK_NOTE
                key.startsWith(GCM_MESSAGE_NEW_FORM) -> NEW_FORM
                key.startsWith(FCM_MESSAGE_OPTIMIZATION_INFO) -> ROUTE_OPTIMIZATION_READY
                key.startsWith(FCM_MESSAGE_SIGN_UP_DELIVERY_BLOCKS) -> SIGN_UP_DELIVERY_BLOCKS_REMAINDER
                // From here on, keys must equal the constant exactly: "shift started" yields
                // SHIFT_STARTED, but "shift started_1" yields null. An exact key that began with
                // one of the prefixes above would never reach its branch.
                GCM_MESSAGE_TYPE_WARNING_GOING_OFFLINE == key -> NO_LOCATION_REPORTS_ALERT
                GCM_MESSAGE_TYPE_TEST == key -> TEST_MESSAGE
                GCM_MESSAGE_SHARE_LOGS == key -> CLIENT_LOG_REQUESTED
                GCM_MESSAGE_START_SHIFT == key -> SHIFT_STARTED
                GCM_MESSAGE_END_SHIFT == key -> SHIFT_ENDED
                GCM_MESSAGE_FUTURE_TASKS == key -> TASKS_READY_TO_EXECUTE
                GCM_MESSAGE_CONFIGURATION_UPDATED == key -> CONFIGURATION_UPDATE
                FCM_MESSAGE_FLOATING_INVENTORY_ADDED == key -> FLOATING_INVENTORY_ADDED
                FCM_MESSAGE_FLOATING_INVENTORY_REMOVED == key -> FLOATING_INVENTORY_REMOVED

                else -> null
            }
        }
    }
}
