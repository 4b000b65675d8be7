package mapclicks;

import android.view.View;

import com.galvoria.client.ui.fragments.WaypointPagerFragment;

/**
 * Switches the way point map between the marker map and the street view.
 */
public final class MapTypeClickListener implements View.OnClickListener {
    public final WaypointPagerFragment fragment;

    public MapTypeClickListener(WaypointPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.currentMapType = WaypointPagerFragment.MAP_TYPE_MARKER.equals(fragment.currentMapType)
                ? WaypointPagerFragment.MAP_TYPE_STREET_VIEW : WaypointPagerFragment.MAP_TYPE_MARKER;
        fragment.showMapFragment(fragment.currentMapType);
    }
}
