/*
 * Turns a quick rightward horizontal swipe into an onFlingLeft callback for a pager. onDown resets
 * the start X, the first scroll event of the gesture records it, and onFling compares the final X
 * against it. An optional page-change listener can block flings until its swipeOutMade flag is
 * set.
 */
package com.galvoria.client.util.ui.menus;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.ui.fragments.WaypointPagerFragment;
import com.galvoria.client.util.ui.SimpleGestureCallback;

public class PagerGestureListener implements GestureDetector.OnGestureListener {

    @NonNull public final SimpleGestureCallback gestureCallback;

    @Nullable public WaypointPagerFragment.WayPointPagerChangeListener pageChangeListener;

    public float startX;

    public PagerGestureListener(@NonNull SimpleGestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        startX = 0;
        // Returning true from onDown keeps the detector delivering the rest of the gesture to this
        // listener.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {}

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A startX of 0 means "not captured"; it is reset on each new gesture and after a fling fires.
        if (startX == 0.0f) startX = e2.getX();
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // When a page-change listener is set, no fling is handled until it reports a swipe-out.
        if (pageChangeListener != null && (!pageChangeListener.swipeOutMade || e2 == null)) return false;


        // For example, start 100 and end 400 give a 300-pixel move, and a velocity of -300 has a
        // magnitude of 300, so both thresholds pass and the callback fires.
        if (e2.getX() - startX > 250 && Math.abs(velocityX) > 200) {
            gestureCallback.onFlingLeft();
            startX = 0;
        }

        // A fling that misses the thresholds is still reported as consumed.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    public void setPageChangeListener(@Nullable WaypointPagerFragment.WayPointPagerChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }
}
