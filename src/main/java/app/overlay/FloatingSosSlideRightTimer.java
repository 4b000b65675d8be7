/*
 * Countdown timer that slides the floating SOS window back to the right screen edge. On each tick
 * it converts elapsed time into a step index, gets an offset from
 * FloatingSosService.computeDampedOscillation and sets the left side to screen width + offset -
 * window width. When the timer ends, the window sits flush with the right edge.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.galvoria.client.services.FloatingSosService;

public class FloatingSosSlideRightTimer extends CountDownTimer {
    public final FloatingSosService service;
    public WindowManager.LayoutParams layoutParams;
    public final int slideDistance;
    public FloatingSosSlideRightTimer(FloatingSosService floatingSosService, long millisInFuture, long countDownInterval, int slideDistance) {
        super(millisInFuture, countDownInterval);
        this.service = floatingSosService;
        this.slideDistance = slideDistance;
        this.layoutParams = (WindowManager.LayoutParams) service.sosLayout.getLayoutParams();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (ViewCompat.isAttachedToWindow(service.sosLayout)) {
            // With the 500 ms, 5 ms timer the touch listener starts, 100 ms left gives timePassed
            // 400 and step 80.
            long timePassed = 500 - millisUntilFinished;
            long normalizedIteration = timePassed / 5;
            double positionOffset = FloatingSosService.computeDampedOscillation(service, normalizedIteration, slideDistance);
            // Example: screen 1080, window 120 and offset 0 give x 960, so the right side meets
            // the edge.
            layoutParams.x = service.screenSize.x + (int) positionOffset - service.sosLayout.getWidth();
            service.windowManager.updateViewLayout(service.sosLayout, layoutParams);
        }
    }

    @Override
    public void onFinish() {
        // Skipped once the window is detached, since updateViewLayout throws for such views.
        if (ViewCompat.isAttachedToWindow(service.sosLayout)) {
            layoutParams.x = service.screenSize.x - service.sosLayout.getWidth();
            service.windowManager.updateViewLayout(service.sosLayout, layoutParams);
        }
    }
}
