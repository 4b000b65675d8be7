package mapclicks;

import android.view.View;

import com.galvoria.client.ui.fragments.WayPointMapFragment;
import com.galvoria.client.ui.fragments.WaypointPagerFragment;

/**
 * "My location" button of the way point map: centres the marker map on the user's location; the
 * street view has no such action.
 */
public final class MyLocationClickListener implements View.OnClickListener {
    public final WaypointPagerFragment fragment;

    public MyLocationClickListener(WaypointPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.mapFragment instanceof WayPointMapFragment) {
            ((WayPointMapFragment) fragment.mapFragment).centerMapToMyLocation();
        }
    }
}
