/*
 * A single shared callback that receives a waypoint check-in result and records it as an "arrived"
 * user action, with the result text added to the message.
 */
package com.galvoria.client.ui.activities;

import com.galvoria.client.logging.ActionMonitor;

import evlaria.content.ResultCallback;
import evlaria.tasks.ArriveWaypointResult;

public final class ArriveResultLogger implements ResultCallback {

    public static final ArriveResultLogger instance = new ArriveResultLogger();

    @Override
    public final void onResult(Object res) {
        // The cast throws ClassCastException if the callback gets anything other than an
        // ArriveWaypointResult.
        ArriveWaypointResult result = (ArriveWaypointResult)res;
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.arrived, "task activity got check-in result=" + result);
    }
}
