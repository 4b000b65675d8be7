/*
 * Drives the on-my-way flow end to end on a Robolectric device against a StubServer seeded from
 * the sign-in sample. The configuration gains the share_location switch, the shared task-flow
 * helpers sign in, accept and open task 1001, and Start is tapped. The test finds the dialog by
 * its fragment tag and presses its OK button. It then reads the server's copy of the task to check
 * the shared-location record and the toast, and checks that idling the main looper past the
 * countdown adds no second record.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * On my way (configuration task.task_started_actions.share_location): starting task 1001 offers to notify the
 * customer; Notify shares the driver's location with the customer of the active way point, which the server keeps
 * on the task, and the app says so; the countdown running out after Notify shares nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLocationTest {

    @Test
    public void notifyCustomerOnStart() throws Exception {
        JsonObject data = SignInTest.sample();
        // Gson's add replaces the sample's whole "task" object rather than merging into it, so
        // this switch is the only task setting present.
        data.getAsJsonObject("configuration").add("task", JsonParser.parseString("{\"task_started_actions\":{\"share_location\":true}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            FragmentActivity screen = (FragmentActivity) TaskFlowTest.openAcceptedTask(server);
            // The predicate runs against the server's copy of task 1001, and Start counts as done
            // only once its status reads 2.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            assertTrue("on my way offered", StartApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("OnMyWayFragmentDialog") != null));
            DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("OnMyWayFragmentDialog");
            dialog.getDialog().findViewById(R.id.dialog_app_theme_ok).performClick();

            // shared_locations is absent until the first share arrives, so has() serves as the
            // wait condition before the array is read.
            assertTrue("shared on the server", StartApp.waitFor(() -> task(server, 1001).has("shared_locations")));
            JsonObject shared = task(server, 1001).getAsJsonArray("shared_locations").get(0).getAsJsonObject();
            assertEquals(2001, shared.get("way_point_id").getAsLong());
            assertTrue("app told", StartApp.waitFor(() -> "location shared with customer".equals(ShadowToast.getTextOfLatestToast())));
            // Idling sixteen simulated seconds lets the delayed main-thread work, such as the
            // countdown's timer, fire without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the countdown runs out after Notify
            // assertFalse over a wait: the condition must never become true during the wait, so a
            // second share arriving late would still fail the test.
            assertFalse("shared once", StartApp.waitFor(() -> task(server, 1001).getAsJsonArray("shared_locations").size() > 1, 30));
        } finally {
            // Stopping in finally frees the server even when an assertion fails, so later tests
            // can start their own.
            server.stop();
        }
    }
}
