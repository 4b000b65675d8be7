/*
 * Feeds each touch on the view to the waypoint pager fragment's gesture detector and reports
 * whether the detector consumed it.
 */
package app.fragments;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.galvoria.client.ui.fragments.WaypointPagerFragment;

public final class PagerGestureTouchListener implements View.OnTouchListener {
    public final WaypointPagerFragment fragment;

    public PagerGestureTouchListener(WaypointPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {

        // Read again on every touch, because the fragment's field can be null and can change after
        // this listener is attached.
        GestureDetectorCompat gestureDetector = fragment.gestureDetector;

        // With no detector, false leaves the touch to the view's normal handling.
        return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
    }
}
