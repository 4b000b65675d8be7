/*
 * Handles touches on the floating icon window of FloatingLayoutService. A press records the finger
 * start point and the window position, and schedules a long-press task. Moves drag the window;
 * once the long press has fired, they also show a remove target that grows and captures the icon
 * near the bottom centre. Release does one of three things: it stops the service over the target,
 * toggles FloatingLayoutActivity on a quick tap, or clamps the icon vertically and starts a slide
 * timer to the nearer side edge. Drag state lives in the service fields dragStartX/Y and
 * touchOffsetX/Y, which the press writes and later events read.
 */
package app.overlay;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.galvoria.client.R;
import com.galvoria.client.services.FloatingLayoutService;
import com.galvoria.client.ui.activities.FloatingLayoutActivity;

public class FloatingLayoutTouchListener implements View.OnTouchListener {

    public final FloatingLayoutService service;
    /**
     * Press time in milliseconds, used on release to tell a tap (under 300 ms) from other presses.
     */
    public long lastTouchTime = 0;
    public Handler handler = new Handler();
    public Runnable longPressTask;
    /**
     * Normal size of the remove label, read on each press so release, cancel and leaving the
     * target can undo the 1.5x enlargement.
     */
    public int buttonWidth = 0;
    public int buttonHeight = 0;

    public FloatingLayoutTouchListener(FloatingLayoutService service) {
        this.service = service;
        // Runs 600 ms after a press unless release or cancel removes it first. It turns on
        // drag-to-remove mode and centres the remove target horizontally, one icon size above the
        // bottom. Example: a 1080 x 1920 screen, a 200 x 200 remove layout and an icon size of 100
        // give x 440 and y 1620.
        longPressTask = new Runnable() {
            @Override
            public void run() {
                dragging = true;
                service.removeLayout.setVisibility(View.VISIBLE);
                WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                int x = (service.screenSize.x - service.removeLayout.getWidth()) / 2;
                int y = service.screenSize.y - (service.removeLayout.getHeight() + service.getIconSize());
                removeParams.x = x;
                removeParams.y = y;
                // updateViewLayout throws for a view that is not attached, so the position is only
                // pushed while the remove layout is attached.
                if (ViewCompat.isAttachedToWindow(service.removeLayout)) {
                    service.windowManager.updateViewLayout(service.removeLayout, removeParams);
                }
            }
        };
    }

    /**
     * dragging is set only by the long-press task. overTarget is set while a dragged finger is
     * inside the remove zone, and on release it decides whether the service stops.
     */
    public boolean dragging = false;
    public boolean overTarget = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) service.iconLayout.getLayoutParams();
        // Raw coordinates are relative to the screen, so the deltas stay correct while the window
        // moves under the finger.
        int x_cord = (int) event.getRawX();
        int y_cord = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                handler.postDelayed(longPressTask, 600);
                buttonWidth = service.removeText.getLayoutParams().width;
                buttonHeight = service.removeText.getLayoutParams().height;
                // New positions are later computed as the saved window start plus the finger's
                // travel from this point.
                service.dragStartX = x_cord;
                service.dragStartY = y_cord;
                service.touchOffsetX = mParams.x;
                service.touchOffsetY = mParams.y;
                break;
            case MotionEvent.ACTION_UP:
                // Every release ends drag mode, hides the remove target, restores its label size
                // and drops a long-press task that has not yet run.
                dragging = false;
                service.removeLayout.setVisibility(View.GONE);
                service.removeText.getLayoutParams().height = buttonHeight;
                service.removeText.getLayoutParams().width = buttonWidth;
                handler.removeCallbacks(longPressTask);
                if (overTarget) {
                    if (FloatingLayoutActivity.active) {
                        // Dropping the icon on the target closes the open activity before the
                        // service stops itself.
                        FloatingLayoutActivity.currentActivity.finish();
                    }
                    overTarget = false;
                    service.stopSelf();
                } else {

                    final int absoluteXDelta = x_cord - service.dragStartX;
                    final int absoluteYDelta = y_cord - service.dragStartY;

                    // A tap means less than 5 px of travel on both axes and less than 300 ms. A
                    // still press held between 300 and 600 ms matches neither this nor the long
                    // press, so it takes the snap branch.
                    if ((Math.abs(absoluteXDelta) < 5 && Math.abs(absoluteYDelta) < 5) &&
                            (System.currentTimeMillis() - lastTouchTime) < 300) {

                        // A tap closes the activity if it is showing; otherwise it animates the
                        // icon and opens the activity.
                        if (FloatingLayoutActivity.currentActivity != null && FloatingLayoutActivity.active) {
                            FloatingLayoutActivity.currentActivity.finish();
                        } else {
                            // animate the icon and launch the floating layout activity
                            RelativeLayout iconLayout = service.iconLayout;
                            int[] startLocation = new int[2];
                            iconLayout.getLocationOnScreen(startLocation);
                            int startX = startLocation[0];
                            int screenCenterX = service.screenSize.x / 2;
                            // Target x is half the inner view width right of the screen centre,
                            // minus half the icon width. Example: screen 1080, inner width 600 and
                            // icon 120 give 300 + 540 - 60 = 780.
                            int targetX = service.getResources().getDimensionPixelSize(R.dimen.floating_layout_inner_view_width)
                                    / 2 + screenCenterX - service.iconLayout.getWidth() / 2;
                            int[] currentLocation = new int[2];
                            service.iconLayout.getLocationOnScreen(currentLocation);
                            service.overlayAnimation(iconLayout, startX, targetX, currentLocation[1], (int) (service.iconLayout.getHeight() * 0.25));
                            Intent intent = new Intent(service, FloatingLayoutActivity.class);
                            // A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK
                            // is needed to start an activity from it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(FloatingLayoutActivity.KEY_EXTRA_LAUNCHED_VIA_CLICK, true);
                            service.startActivity(intent);
                        }
                        return true;

                    } else {
                        // Fit in vertical bounds
                        int yDelta = absoluteYDelta + service.touchOffsetY;
                        int appbarHeight = service.getIconSize();
                        // Keeps a margin of one icon size at the bottom. Example: screen height
                        // 1920, icon height 150 and icon size 100 cap y at 1670, and a negative y
                        // becomes 0.
                        if (yDelta < 0) {
                            yDelta = 0;
                        } else if (yDelta + service.iconLayout.getHeight() + appbarHeight > service.screenSize.y) {
                            yDelta = service.screenSize.y - (service.iconLayout.getHeight() + appbarHeight);
                        }
                        mParams.y = yDelta;
                        overTarget = false;
                        // A release at or left of the middle slides left with distance width minus
                        // x; otherwise it slides right with distance x. Example: a release at x
                        // 300 on a 1080-wide screen goes left with 780.
                        boolean left = x_cord <= (service.screenSize.x / 2);
                        if (left) {
                            // Both timers run 500 ms with 5 ms ticks, matching the constant their
                            // onTick uses.
                            service.autoHideTimer = new FloatingLayoutSlideLeftTimer(service, 500, 5, service.screenSize.x - x_cord);
                            service.autoHideTimer.start();
                        } else {
                            // timer right
                            service.longPressTimer = new FloatingLayoutSlideRightTimer(service, 500, 5, x_cord);
                            service.longPressTimer.start();
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement closes the activity, so it does not stay open while the icon is
                // dragged.
                if (FloatingLayoutActivity.currentActivity != null && FloatingLayoutActivity.active) {
                    // close activity on move
                    FloatingLayoutActivity.currentActivity.finish();
                }
                final int absoluteXDelta = x_cord - service.dragStartX;
                final int absoluteYDelta = y_cord - service.dragStartY;

                // Example: window start 100 and finger travel from 400 to 460 give x 160.
                int xDelta = absoluteXDelta + service.touchOffsetX;
                int yDelta = absoluteYDelta + service.touchOffsetY;
                if (dragging) {
                    int removeCenterX = service.screenSize.x / 2;
                    // The hit zone is 1.5x the saved label size. With a 100 x 100 label on a 1080
                    // x 1920 screen, the finger must be between x 390 and 690 and at y 1770 or
                    // lower.
                    int removeWidth = (int) (buttonWidth * 1.5);
                    int removeHeight = (int) (buttonHeight * 1.5);
                    if (x_cord >= removeCenterX - (removeWidth) && x_cord <= removeCenterX + (removeWidth) && y_cord >= service.screenSize.y - removeHeight) {
                        overTarget = true;
                        // center view on target
                        // enlarge the remove target
                        int deltaX = (int) ((service.screenSize.x - (buttonHeight * 1.5)) / 2);
                        int deltaY = (int) (service.screenSize.y - (buttonWidth * 1.5 + service.getIconSize()));
                        // Comparing with the saved height means the enlargement and the
                        // remove-layout move happen once, on entering the zone, not on every move
                        // event.
                        if (service.removeText.getLayoutParams().height == buttonHeight) {
                            service.removeText.getLayoutParams().height = (int) (buttonHeight * 1.5);
                            service.removeText.getLayoutParams().width = (int) (buttonWidth * 1.5);
                            WindowManager.LayoutParams removeParams = (WindowManager.LayoutParams) service.removeLayout.getLayoutParams();
                            removeParams.x = deltaX;
                            removeParams.y = deltaY;
                            service.windowManager.updateViewLayout(service.removeLayout, removeParams);
                        }
                        // Adds half the size difference so the icon sits centred over the remove
                        // layout.
                        deltaX += Math.abs(service.removeLayout.getWidth() - service.iconLayout.getWidth()) / 2;
                        deltaY += Math.abs(service.removeLayout.getHeight() - service.iconLayout.getHeight()) / 2;

                        // move float view to target
                        mParams.x = deltaX;
                        mParams.y = deltaY;
                        service.windowManager.updateViewLayout(service.iconLayout, mParams);
                        // Returns before the normal drag update so the icon stays snapped to the
                        // target.
                        return true;
                    } else {
                        // Leaving the zone shrinks the label back and returns the remove layout to
                        // its normal bottom-centre position.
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
                service.windowManager.updateViewLayout(service.iconLayout, mParams);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the same state as a release but does not move, snap
                // or stop anything.
                handler.removeCallbacks(longPressTask);
                dragging = false;
                overTarget = false;
                service.removeLayout.setVisibility(View.GONE);
                service.removeText.getLayoutParams().height = buttonHeight;
                service.removeText.getLayoutParams().width = buttonWidth;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent never runs.
        return true;
    }
}
