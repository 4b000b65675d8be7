/*
 * Countdown timer that slides the floating icon window back to the left screen edge. On each tick
 * it turns elapsed time into a step index, gets an offset from
 * FloatingLayoutService.computeDampedOscillation and moves the icon to x = -offset. When the timer
 * ends, the icon is set to exactly x = 0.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.galvoria.client.services.FloatingLayoutService;

public class FloatingLayoutSlideLeftTimer extends CountDownTimer {

    public final FloatingLayoutService service;
    public WindowManager.LayoutParams layoutParams;
    public final int slideDistance;

    public FloatingLayoutSlideLeftTimer(FloatingLayoutService service, long millisInFuture, long countDownInterval, int slideDistance) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.slideDistance = slideDistance;
        // This is the icon's own params object, so each tick edits it in place and then pushes it
        // with updateViewLayout.
        this.layoutParams = (WindowManager.LayoutParams) service.iconLayout.getLayoutParams();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // WindowManager.updateViewLayout throws for a view it no longer holds, so ticks after the
        // icon window is removed do nothing.
        if (ViewCompat.isAttachedToWindow(service.iconLayout)) {
            // The constant 500 assumes a 500 ms run with 5 ms steps, as the touch listener starts
            // it. With 250 ms left, timePassed is 250 and the step index is 50.
            long timePassed = 500 - millisUntilFinished;
            long normalizedIteration = timePassed / 5;
            double positionOffset = FloatingLayoutService.computeDampedOscillation(service, normalizedIteration, slideDistance);
            layoutParams.x = 0 - (int) positionOffset;
            service.windowManager.updateViewLayout(service.iconLayout, layoutParams);
        }
    }

    @Override
    public void onFinish() {
        if (ViewCompat.isAttachedToWindow(service.iconLayout)) {
            // Ends exactly on the edge, whatever offset the last tick used.
            layoutParams.x = 0;
            service.windowManager.updateViewLayout(service.iconLayout, layoutParams);
        }
    }
}
