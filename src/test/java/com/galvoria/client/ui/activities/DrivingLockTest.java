/*
 * Checks that once driving is detected with the lock-screen setting on, a touch on the task page's
 * check button is taken by the lock screen. The test signs in against a stub server seeded with
 * that setting, then opens and starts the accepted task through the TaskFlowTest helpers. It fires
 * the driving listener and waits for the lock fragment to show, then sends a raw touch at the
 * button's centre and reads the server's task back. Order matters: the button must already read
 * "Arrived" before driving is signalled, so the touch lands where a live button lies.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgParkingDrivingStateListener;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * The driving lock: with the merchant's display_lock_screen_while_driving on, the driver starts task 1001; driving
 * is detected, the lock screen covers the task screen, and a tap where the Arrived button lies reaches the lock,
 * not the button: the server's way point stays unchecked.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingLockTest {

    @Test
    public void lockTakesTheTap() throws Exception {
        JsonObject data = SignInTest.sample();
        // The flag is added to the sample data before the server starts, so it reaches the app
        // with the configuration at sign-in.
        data.getAsJsonObject("configuration").addProperty("display_lock_screen_while_driving", true);
        StubServer server = SignInTest.startServer(data);
        try {
            TaskActivity screen = (TaskActivity) TaskFlowTest.openAcceptedTask(server);
            // The tap helper presses Start on the depot page and waits until the server's task
            // meets the predicate, here a status of 2.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            assertTrue("Arrived shown", StartApp.waitFor(() -> {
                TextView button = inPage(screen, DEPOT, R.id.way_point_check_button);
                return button != null && button.isShown() && "Arrived".contentEquals(button.getText());
            }));

            // Driving is signalled straight on a new listener built from the activity's
            // application, with no location input behind it.
            new BringgParkingDrivingStateListener(screen.getApplication()).onDrivingDetected("driving");
            assertTrue("locked", StartApp.waitFor(() -> {
                Fragment lock = screen.getSupportFragmentManager().findFragmentByTag("LockScreenFragment");
                return lock != null && lock.getView() != null && lock.getView().isShown();
            }));

            // The button is looked up again after the lock shows; it is still in the layout
            // beneath the lock, so its position gives where a finger on it would land.
            View arrived = inPage(screen, DEPOT, R.id.way_point_check_button);
            int[] at = new int[2];
            arrived.getLocationInWindow(at);
            // This is the button's centre in window coordinates: a button at (100, 400) sized 200
            // by 80 gives (200, 440).
            float x = at[0] + arrived.getWidth() / 2f, y = at[1] + arrived.getHeight() / 2f;
            View window = screen.getWindow().getDecorView();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // The events go to the decor view so the window's own touch routing picks the
                // receiver. performClick would call the button directly and bypass the lock.
                window.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
            }
            // A condition that never holds turns waitFor into a fixed pause of the given length.
            // That gives any check-in request time to reach the server before the assertion.
            StartApp.waitFor(() -> false, 30);
            assertFalse("no check-in through the lock",
                    task(server, 1001).getAsJsonArray("way_points").get(0).getAsJsonObject().has("checkin_time"));
        } finally {
            server.stop();
        }
    }
}
