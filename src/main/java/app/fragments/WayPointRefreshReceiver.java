package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvoria.client.ui.fragments.WayPointFragment;

/**
 * Refreshes the waypoint fragment on any broadcast it gets; the intent is not checked.
 */
public class WayPointRefreshReceiver extends BroadcastReceiver {
    public final WayPointFragment fragment;

    public WayPointRefreshReceiver(WayPointFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }
}
