package com.galvoria.client.ui.history;

import androidx.annotation.NonNull;

import evlaria.models.tasks.Task;
import evlaria.models.tasks.Waypoint;

/**
 * Waypoint actions of one order's history list; both call and message go to the order fragment's
 * callback together with the order.
 */
public final class OrderCustomerCallbackHolder implements WayPointHistoryListAdapter.WayPointActionsListener {
    public final StatisticsOrderFragment outer;
    public final Task order;

    public OrderCustomerCallbackHolder(StatisticsOrderFragment outer, Task order) {
        this.outer = outer;
        this.order = order;
    }

    @Override
    public void onMessageCustomer(@NonNull Waypoint way) {
        outer.callback.onMessageCustomer(order, way);
    }
}
