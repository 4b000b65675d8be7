/*
 * Countdown timer that slides the floating icon window back to the right screen edge. On each tick
 * it maps elapsed time to a step index, gets an offset from
 * FloatingLayoutService.computeDampedOscillation and places the icon's left side at screen width +
 * offset - icon width. When the timer ends, the icon sits flush with the right edge.
 */
package app.overlay;

import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;

import com.galvoria.client.services.FloatingLayoutService;

public class FloatingLayoutSlideRightTimer extends CountDownTimer {
    public final FloatingLayoutService service;
    public WindowManager.LayoutParams layoutParams;
    public final int slideDistance;
    public FloatingLayoutSlideRightTimer(FloatingLayoutService floatingLayoutService, long millisInFuture, long countDownInterval, int slideDistance) {
        super(millisInFuture, countDownInterval);
        this.service = floatingLayoutService;
        this.slideDistance = slideDistance;
        this.layoutParams = (WindowManager.LayoutParams) service.iconLayout.getLayoutParams();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (ViewCompat.isAttachedToWindow(service.iconLayout)) {
            // With the 500 ms, 5 ms timer the touch listener starts, 100 ms left gives timePassed
            // 400 and step index 80.
            long timePassed = 500 - millisUntilFinished;
            long normalizedIteration = timePassed / 5;
            double positionOffset = FloatingLayoutService.computeDampedOscillation(service, normalizedIteration, slideDistance);
            // Example: screen width 1080, icon width 120 and offset 0 put x at 960, so the icon's
            // right side touches the edge; a positive offset pushes it partly past the edge.
            layoutParams.x = service.screenSize.x + (int) positionOffset - service.iconLayout.getWidth();
            service.windowManager.updateViewLayout(service.iconLayout, layoutParams);
        }
    }

    @Override
    public void onFinish() {
        // Skips the update once the icon window has been removed, since updateViewLayout throws
        // for detached views.
        if (ViewCompat.isAttachedToWindow(service.iconLayout)) {
            layoutParams.x = service.screenSize.x - service.iconLayout.getWidth();
            service.windowManager.updateViewLayout(service.iconLayout, layoutParams);
        }
    }
}
