/*
 * Integer codes for kinds of task alert; AlertReceiver records SHOULD_ACCEPT and SHOULD_START
 * through addTaskAlert.
 */
package com.galvoria.client.models.tasks;

public final class OrderAlertType {
    public static final int GEOFENCE_ENTER = 1;
    public static final int GEOFENCE_EXIT = 2;
    public static final int SHOULD_ACCEPT = 3;
    public static final int SHOULD_START = 4;
    public static final int NEW_ORDER = 5;

}
