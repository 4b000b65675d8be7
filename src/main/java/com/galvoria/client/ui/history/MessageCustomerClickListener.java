/*
 * Forwards a click on a waypoint row's message button to the adapter's current listener, passing
 * the waypoint captured when the listener was created; the listener field is read at click time.
 */
package com.galvoria.client.ui.history;

import android.view.View;

import evlaria.models.tasks.Waypoint;

public class MessageCustomerClickListener implements View.OnClickListener {

    public final WayPointHistoryListAdapter adapter;
    public final Waypoint way;

    public MessageCustomerClickListener (
            WayPointHistoryListAdapter adapter,
            Waypoint way) {

        this.adapter = adapter;
        this.way = way;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onMessageCustomer(way);
    }
}
