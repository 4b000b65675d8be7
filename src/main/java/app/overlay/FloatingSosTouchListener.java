/*
 * Handles touches on the floating SOS window of FloatingSosService. A press stores the finger
 * start point and the window position, and schedules a task that, after 1800 ms, enters
 * drag-to-remove mode, shows the remove target and calls startSOSCountdown on service.sosView.
 * Release and cancel call abortSOSCountdown. Moves drag the window and, in remove mode, snap it
 * onto the remove target near the bottom centre. Release stops the service over the target,
 * ignores a quick tap, or clamps the window vertically and slides it to the nearer side edge.
 */
package app.overlay;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galvoria.client.services.FloatingSosService;

public class FloatingSosTouchListener implements View.OnTouchListener {

    public final FloatingSosService service;
    /**
     * Press time, compared on release against the 300 ms tap limit.
     */
    public long lastTouchTime = 0;
    public Handler handler = new Handler();
    public Runnable longPressTask;
    /**
     * The remove label's normal size, read on each press and restored after the 1.5x enlargement.
     */
    public int buttonWidth = 0;
    public int buttonHeight = 0;

    public FloatingSosTouchListener(FloatingSosService service) {
        this.service = service;
        // This task does not reposition the remove layout; the layout keeps whatever position its
        // params already hold.
        longPressTask = new Runnable() {
            @Override
            public void run() {
                dragging = true;
                service.removeLayout.setVisibility(View.VISIBLE);
                service.sosView.startSOSCountdown();
            }
        };
    }

    public boolean dragging = false;
    public boolean overTarget = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) service.sosLayout.getLayoutParams();
        int x_cord = (int) event.getRawX();
        int y_cord = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                // The 1800 ms delay means the countdown starts only after a long hold; a release
                // or cancel before then removes the task.
                handler.postDelayed(longPressTask, 1800);
                buttonWidth = service.removeText.getLayoutParams().width;
                buttonHeight = service.removeText.getLayoutParams().height;
                service.dragStartX = x_cord;
                service.dragStartY = y_cord;
                service.touchOffsetX = mParams.x;
                service.touchOffsetY = mParams.y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Release always calls abortSOSCountdown, before checking where the finger ended.
                service.sosView.abortSOSCountdown();
                service.removeLayout.setVisibility(View.GONE);
                service.removeText.getLayoutParams().height = buttonHeight;
                service.removeText.getLayoutParams().width = buttonWidth;
                handler.removeCallbacks(longPressTask);
                if (overTarget) {
                    overTarget = false;
                    service.stopSelf();
                } else {

                    final int absoluteXDelta = x_cord - service.dragStartX;
                    final int absoluteYDelta = y_cord - service.dragStartY;

                    // Less than 5 px of travel on both axes within 300 ms counts as a tap. Any
                    // other release, including a still press of 300 ms or more, snaps to an edge.
                    if ((Math.abs(absoluteXDelta) < 5 && Math.abs(absoluteYDelta) < 5) &&
                            (System.currentTimeMillis() - lastTouchTime) < 300) {

                        // a tap only consumes the event
                        return true;

                    } else {
                        // Fit in vertical bounds
                        int yDelta = absoluteYDelta + service.touchOffsetY;
                        int appbarHeight = service.getIconSize();
                        // Example: screen height 1920, window height 150 and icon size 100 cap y
                        // at 1670, and a negative y becomes 0.
                        if (yDelta < 0) {
                            yDelta = 0;
                        } else if (yDelta + service.sosLayout.getHeight() + appbarHeight > service.screenSize.y) {
                            yDelta = service.screenSize.y - (service.sosLayout.getHeight() + appbarHeight);
                        }
                        mParams.y = yDelta;
                        overTarget = false;
                        // A release at x 300 on a 1080-wide screen goes left with slide distance
                        // 780; a release at x 800 goes right with distance 800.
                        boolean left = x_cord <= (service.screenSize.x / 2);
                        if (left) {
                            service.autoHideTimer = new FloatingSosSlideLeftTimer(service, 500, 5, service.screenSize.x - x_cord);
                            service.autoHideTimer.start();
                        } else {
                            // timer right
                            service.longPressTimer = new FloatingSosSlideRightTimer(service, 500, 5, x_cord);
                            service.longPressTimer.start();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                final int absoluteXDelta = x_cord - service.dragStartX;
                final int absoluteYDelta = y_cord - service.dragStartY;

                int xDelta = absoluteXDelta + service.touchOffsetX;
                int yDelta = absoluteYDelta + service.touchOffsetY;
                if (dragging) {
                    int removeCenterX = service.screenSize.x / 2;
                    int removeWidth = (int) (buttonWidth * 1.5);
                    int removeHeight = (int) (buttonHeight * 1.5);
                    // Hit zone example: a 100 x 100 label on a 1080 x 1920 screen needs x between
                    // 390 and 690 and y of at least 1770.
                    if (x_cord >= removeCenterX - (removeWidth) && x_cord <= removeCenterX + (removeWidth) && y_cord >= service.screenSize.y - removeHeight) {
                        overTarget = true;
                        // center view on target
                        // enlarge the remove target
                        int deltaX = (int) ((service.screenSize.x - (buttonHeight * 1.5)) / 2);
                        int deltaY = (int) (service.screenSize.y - (buttonWidth * 1.5 + service.getIconSize()));
                        // Checking the height enlarges the label and moves the remove layout only
                        // on entering the zone.
                        if (service.removeText.getLayoutParams().height == buttonHeight) {
                            service.removeText.getLayoutParams().height = (int) (buttonHeight * 1.5);
                            service.removeText.getLayoutParams().width = (int) (buttonWidth * 1.5);
                            WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                            removeParams.x = deltaX;
                            removeParams.y = deltaY;
                            service.windowManager.updateViewLayout(service.removeLayout, removeParams);
                        }
                        // Centres the SOS window over the remove layout by half the size
                        // difference.
                        deltaX += Math.abs(service.removeLayout.getWidth() - service.sosLayout.getWidth()) / 2;
                        deltaY += Math.abs(service.removeLayout.getHeight() - service.sosLayout.getHeight()) / 2;

                        // move float view to target
                        mParams.x = deltaX;
                        mParams.y = deltaY;
                        service.windowManager.updateViewLayout(service.sosLayout, mParams);
                        // Returns before the normal drag update, leaving the window snapped to the
                        // target.
                        return false;
                    } else {
                        // Outside the zone, the label shrinks back and the remove layout returns
                        // to the bottom centre, one icon size above the bottom.
                        overTarget = false;
                        // set remove target size back to normal
                        service.removeText.getLayoutParams().height = buttonHeight;
                        service.removeText.getLayoutParams().width = buttonWidth;
                        WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                        int deltaX = (service.screenSize.x - service.removeLayout.getWidth()) / 2;
                        int deltaY = service.screenSize.y - (service.removeLayout.getHeight() + service.getIconSize());
                        removeParams.x = deltaX;
                        removeParams.y = deltaY;
                        service.windowManager.updateViewLayout(service.removeLayout, removeParams);
                    }
                }
                mParams.x = xDelta;
                mParams.y = yDelta;
                service.windowManager.updateViewLayout(service.sosLayout, mParams);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                dragging = false;
                overTarget = false;
                // Cancel resets the same state as release and aborts the countdown, without moving
                // the window or stopping the service.
                service.sosView.abortSOSCountdown();
                service.removeLayout.setVisibility(View.GONE);
                service.removeText.getLayoutParams().height = buttonHeight;
                service.removeText.getLayoutParams().width = buttonWidth;
                break;
            default:
                break;
        }
        // Returning false lets View.dispatchTouchEvent also pass the event to the view's own
        // onTouchEvent.
        return false;
    }
}
