/*
 * Each constant's name is used as the tag, so renaming a constant splits a flow's lines across two
 * tags.
 */
package evlaria.logging

/**
 * Tags of the flows whose log lines are grouped together; the name is the log tag.
 */
enum class LogTag {
    BEACON_SCAN_START,
    DATA_BASE,
    END_SHIFT,
    GEOFENCE_TRIGGERED,
    GET_CONFIG,
    GET_SHIFT,
    INVENTORY_QTY_CHANGE,
    INVENTORY_SCAN,
    LEFT_HOME,
    LOGIN,
    NEAR_HOME,
    NETWORK_CONNECTIVITY,
    START_SHIFT,
    TASK_ACCEPT,
    TASK_ARRIVE,
    TASK_CANCEL,
    TASK_START
}
