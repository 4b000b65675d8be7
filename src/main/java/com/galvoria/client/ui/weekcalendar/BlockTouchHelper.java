/*
 * Decides per touch event whether a horizontal drag may reach the calendar: the down event records
 * its x, and each later event compares the current x with it and asks the host, passing the date
 * it shows.
 */
package com.galvoria.client.ui.weekcalendar;

import android.view.MotionEvent;

/**
 * Lets a horizontal swipe through to the calendar only when the host allows leaving the shown
 * month in that direction: right to left goes to the next month, left to right to the previous
 * one.
 */
public class BlockTouchHelper {

    public final CanSwipeListener listener;
    public float downX;

    public BlockTouchHelper(CanSwipeListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        float distance = event.getX() - downX;
        if (distance < 0) {
            return listener.canSwipeUp(listener.getCurrentDateMs());
        }
        if (distance > 0) {
            return listener.canSwipeDown(listener.getCurrentDateMs());
        }
        // No horizontal movement yet, as on a tap, lets the event through.
        return true;
    }
}
