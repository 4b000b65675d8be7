/*
 * Countdown timer that slides the floating SOS window back to the left screen edge. On each tick
 * it turns elapsed time into a step index, gets an offset from
 * FloatingSosService.computeDampedOscillation and sets x = -offset. When the timer ends, the
 * window is set to exactly x = 0.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.galvoria.client.services.FloatingSosService;

public class FloatingSosSlideLeftTimer extends CountDownTimer {

    public final FloatingSosService service;
    public WindowManager.LayoutParams layoutParams;
    public final int slideDistance;

    public FloatingSosSlideLeftTimer(FloatingSosService service, long millisInFuture, long countDownInterval, int slideDistance) {
        super(millisInFuture, countDownInterval);
        this.service = service;
        this.slideDistance = slideDistance;
        // This is the window's own params object, changed in place on every tick.
        this.layoutParams = (WindowManager.LayoutParams) service.sosLayout.getLayoutParams();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // updateViewLayout throws for a view the window manager no longer holds, so detached
        // windows are skipped.
        if (ViewCompat.isAttachedToWindow(service.sosLayout)) {
            // Assumes a 500 ms run with 5 ms steps, as the touch listener starts it: 250 ms left
            // gives timePassed 250 and step 50.
            long timePassed = 500 - millisUntilFinished;
            long normalizedIteration = timePassed / 5;
            double positionOffset = FloatingSosService.computeDampedOscillation(service, normalizedIteration, slideDistance);
            layoutParams.x = 0 - (int) positionOffset;
            service.windowManager.updateViewLayout(service.sosLayout, layoutParams);
        }
    }

    @Override
    public void onFinish() {
        if (ViewCompat.isAttachedToWindow(service.sosLayout)) {
            layoutParams.x = 0;
            service.windowManager.updateViewLayout(service.sosLayout, layoutParams);
        }
    }
}
