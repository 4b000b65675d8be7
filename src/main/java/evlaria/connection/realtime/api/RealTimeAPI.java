/*
 * Holds the string names that real-time events, broadcasts and registered field changes carry, as
 * interface constants any implementer or caller can read. RealTimeEventDispatcher compares an
 * incoming event name with these using equals, so each value must match the incoming text exactly,
 * spaces and case included. EVENTS gathers the event names and REGISTERED_CHANGES the field keys
 * into arrays. The broadcast names stay outside both arrays.
 */
package evlaria.connection.realtime.api;

public interface RealTimeAPI {
    /**
     * Event names in this block reach the dispatcher as the event argument. Connect success,
     * subscribe success, announcement, driver rated, the keep-alive name and the four conversation
     * names have no branch there and only end in its unhandled-event log.
     */
    String EVENT_NEW_TASK = "new task";
    String EVENT_NEW_TASK_TO_GRAB = "new task to grab";
    String EVENT_TASK_UPDATE = "task update";
    String EVENT_TASK_REMOVED = "task removed";
    String EVENT_REFRESH_TASK = "request refresh";
    String EVENT_NEW_NOTE = "new note";
    String EVENT_ANNOUNCEMENT = "announcement";
    String EVENT_CONNECT_SUCCESS = "connect success";
    String EVENT_SUBSCRIBE_SUCCESS = "subscribe success";
    String EVENT_SHARE_LOGS = "share logs";
    String EVENT_CUSTOMER_UPDATE = "customer update";
    String EVENT_WAY_POINT_ADDED = "waypoint added";
    String EVENT_WAY_POINT_UPDATED = "waypoint updated";
    /**
     * Holds the same one-letter string as the keep-alive broadcast below, so the incoming and
     * outgoing keep-alive share one name.
     */
    String EVENT_BRINGGALIVE = "b";
    String EVENT_TASK_DONE = "task done";
    String EVENT_EMPLOYEE_ANNOUNCEMENT = "employee announcement";
    String EVENT_CONFIGURATION_UPDATED = "configuration updated";
    String EVENT_WAYPOINT_VIEWED = "waypoint viewed";
    String EVENT_SHIFT_ENDED = "shift ended";
    String EVENT_READY_TO_EXECUTE = "ready to execute";
    String EVENT_MASS_REMOVE = "mass remove";
    String EVENT_DRIVER_RATED = "driver rated";
    String EVENT_ROUTE_OPTIMIZATION_COMPLETED = "routeOptimization finished";
    String EVENT_NEW_BROADCASTED_TASK = "broadcasted task to grab";
    String EVENT_NAME_CONVERSATION_MESSAGE_CREATED = "conversation message created";
    String EVENT_NAME_CONVERSATION_CREATED = "conversation created";
    String EVENT_NAME_CONVERSATION_UPDATE = "conversation update";
    String EVENT_NAME_CONVERSATION_REMOVED = "conversation removed";
    String EVENT_RUN_UPDATED = "run updated";
    String EVENT_BREAK_UPDATED = "actual break updated";
    String EVENT_NEW_FLOATING_INVENTORY = "floating inventory added";
    String EVENT_FLOATING_INVENTORY_REMOVED = "floating inventory removed";

    /**
     * Broadcast names are not included in EVENTS.
     */
    String BROADCAST_BRINGG_KEEP_ALIVE = "b";
    String BROADCAST_HIGHT_BATTERY = "high battery";
    String BROADCAST_LOW_BATTERY = "low battery";
    String BROADCAST_LOCATION_UPDATE = "location update";
    String BROADCAST_SUBSCRIBE = "subscribe as mobile employee";
    String BROADCAST_USER_CONNECT = "user connect";

    /**
     * Contains all 32 event constants above, each once, though not in declaration order. The
     * waypoint updated name, for example, comes after employee announcement here.
     */
    String[] EVENTS = {
            EVENT_NEW_TASK, EVENT_NEW_TASK_TO_GRAB, EVENT_TASK_UPDATE, EVENT_TASK_REMOVED,
            EVENT_REFRESH_TASK, EVENT_NEW_NOTE, EVENT_ANNOUNCEMENT, EVENT_CONNECT_SUCCESS,
            EVENT_SUBSCRIBE_SUCCESS, EVENT_SHARE_LOGS, EVENT_CUSTOMER_UPDATE,
            EVENT_WAY_POINT_ADDED, EVENT_BRINGGALIVE, EVENT_TASK_DONE, EVENT_EMPLOYEE_ANNOUNCEMENT, EVENT_WAY_POINT_UPDATED,
            EVENT_CONFIGURATION_UPDATED, EVENT_WAYPOINT_VIEWED, EVENT_SHIFT_ENDED, EVENT_READY_TO_EXECUTE,
            EVENT_MASS_REMOVE, EVENT_DRIVER_RATED,
            EVENT_ROUTE_OPTIMIZATION_COMPLETED, EVENT_NEW_BROADCASTED_TASK, EVENT_NAME_CONVERSATION_MESSAGE_CREATED,
            EVENT_NAME_CONVERSATION_CREATED, EVENT_NAME_CONVERSATION_UPDATE, EVENT_NAME_CONVERSATION_REMOVED,
            EVENT_RUN_UPDATED, EVENT_BREAK_UPDATED, EVENT_NEW_FLOATING_INVENTORY, EVENT_FLOATING_INVENTORY_REMOVED
    };

    /**
     * Field keys collected in REGISTERED_CHANGES below.
     */
    String REGISTER_LAT = "lat";
    String REGISTER_LNG = "lng";
    String REGISTER_ADDRESS = "address";
    String REGISTER_PHONE = "phone";
    String REGISTER_POSITION = "position";
    String REGISTER_SCHEDULED_AT = "scheduled_at";
    String REGISTER_ALLOW_EDITING_INVENTORY = "allow_editing_inventory";
    String REGISTER_MUST_APPROVE_INVENTORY = "must_approve_inventory";

    /**
     * Lists all eight keys above, in declaration order.
     */
    String[] REGISTERED_CHANGES = {
            REGISTER_LAT, REGISTER_LNG, REGISTER_ADDRESS, REGISTER_PHONE,
            REGISTER_POSITION, REGISTER_SCHEDULED_AT, REGISTER_ALLOW_EDITING_INVENTORY,
            REGISTER_MUST_APPROVE_INVENTORY
    };
}
