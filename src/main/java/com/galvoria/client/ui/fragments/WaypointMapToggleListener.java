/*
 * Reacts to the map panel's expand and collapse events by keeping the pager fragment's open flag,
 * map button style and map-type label in step with the panel. On expand it also records a
 * map-opened action, then either builds the map child fragment for the current map type, when none
 * exists yet, or refreshes the one already shown.
 */
package com.galvoria.client.ui.fragments;

import android.view.View;

import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.animations.ExpendableAnimation;
import com.galvoria.client.util.FontAwesomeStyle;

//updates the pager's map button, map type view and map when the map panel opens or closes
public class WaypointMapToggleListener implements ExpendableAnimation.OnEventListeber {

    public final WaypointPagerFragment pagerFragment;

    public WaypointMapToggleListener(WaypointPagerFragment pagerFragment) {
        super();
        this.pagerFragment = pagerFragment;
    }

    @Override
    public void onCollapse() {
        pagerFragment.mapOpened = false;
        pagerFragment.mapButton.setStyle(FontAwesomeStyle.SOLID);
        pagerFragment.mapTypeView.setVisibility(View.GONE);
    }

    @Override
    public void onExpend() {
        // The flag is set before the map is built or refreshed because refreshMap only touches the
        // map while mapOpened is true.
        pagerFragment.mapOpened = true;
        pagerFragment.mapButton.setStyle(FontAwesomeStyle.REGULAR);
        pagerFragment.mapTypeView.setVisibility(pagerFragment.interactionListener.isStreetViewEnabled() ? View.VISIBLE : View.GONE);

        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.map_opened);

        if (pagerFragment.mapFragment == null) {
            pagerFragment.showMapFragment(pagerFragment.currentMapType);
        } else {
            pagerFragment.refreshMap();
        }
    }
}
