/*
 * Gesture listener that filters flings by horizontal distance, vertical drift and speed, and
 * forwards the qualifying ones to a SimpleGestureCallback.
 */
package com.galvoria.client.util.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener
{
    public SimpleGestureCallback callback;

    public SimpleGestureListener(SimpleGestureCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Claiming the down event lets a caller that returns the detector's result keep receiving
        // the rest of the gesture, which fling detection needs.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX, float velocityY)
    {
        // Without both events no distance can be measured, so the fling is declined.
        if (downEvent == null || upEvent == null)
        {
            return false;
        }

        int MAX_Y_JITTER = 250; // max vertical drift
        int SWIPE_THRESHOLD = 250; // min horizontal distance
        int SWIPE_VELOCITY_THRESHOLD = 200; // min horizontal speed

        // when swipe is not horizontal, ignore it
        if (Math.abs(downEvent.getY() - upEvent.getY()) > MAX_Y_JITTER)
        {
            return false;
        }

        // when swiping right far and fast enough
        if (upEvent.getX() - downEvent.getX() > SWIPE_THRESHOLD
                && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
        {
            // Only movement toward larger x qualifies. Example: down at (100, 500), up at (400,
            // 600) with velocityX 1200 gives a drift of 100 (within 250), a distance of 300 (over
            // 250) and a speed over 200, so the callback fires. The callback must be non-null by
            // then.
            callback.onFlingLeft();
        }
        // Any nearly horizontal fling is reported as consumed, even one too short or too slow to
        // trigger the callback.
        return true;
    }
}
