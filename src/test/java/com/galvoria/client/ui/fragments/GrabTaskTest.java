/*
 * Tests grabbing a broadcast task. The test enables grab_mode, goes on shift through the
 * new-orders flow, waits for the realtime subscription and for any full-screen dialog to leave. It
 * then pushes task 1004 with no driver over the realtime channel and waits for it in the app's
 * task store. It waits for the FreeTaskFragment offer tagged for that task to show exactly one
 * visible, laid-out view with the stop's address. Pressing the offer's right-hand button must make
 * the server's task belong to user 1 with status 6.
 */
package com.galvoria.client.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import evlaria.connection.realtime.RealtimeTest;
import stubserver.StubServer;

/**
 * Grabbing a broadcast task (configuration task.grab_mode): on shift, a task that the server adds for no driver (is_broadcast) reaches the app over
 * the realtime channel as a task to grab; the new-order offer shows the stop's address, the driver takes the task from it
 * and the server's task becomes the driver's, accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabTaskTest {

    @Test
    public void grabBroadcastTask() throws Exception {
        JsonObject data = SignInTest.sample();
        // With grab mode on, the offer is expected as a FreeTaskFragment dialog, which offer looks
        // up below.
        data.getAsJsonObject("configuration").add("task", JsonParser.parseString("{\"grab_mode\":{\"enabled\":true,\"grab_mode_alert_type\":2}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            assertTrue("realtime subscribed", StartApp.waitFor(((BringgApp) RuntimeEnvironment.getApplication()).getSDKClientInstance()::isSubscribed));
            // The result is not asserted: the wait only gives a full-screen dialog from the shift
            // start time to leave before the push, and the test goes on either way.
            StartApp.waitFor(() -> list.findViewById(R.id.full_screen_dialog_positive_button) == null);

            // user_id 0 and is_broadcast true leave the task without a driver, so the app has to
            // offer it rather than list it as the driver's.
            RealtimeTest.admin(server, "{\"id\":1004,\"title\":\"Cake for Sam\",\"status\":0,\"user_id\":0,\"is_broadcast\":true,\"customer_id\":501,"
                    + "\"customer\":{\"id\":501,\"name\":\"Sam Customer\",\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0},"
                    + "\"way_points\":[{\"id\":2010,\"customer_id\":501,\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0}]}");
            // getLocalTask confirms that the push reached the app's own task store before the
            // offer is looked for.
            assertTrue("in the app", StartApp.waitFor(() -> list.getLocalTask(1004) != null));
            assertTrue("offered", StartApp.waitFor(() -> offer(list) != null));
            ArrayList<View> address = new ArrayList<>();
            // The list is cleared on each poll so that earlier matches do not pile up; exactly one
            // shown view with a non-zero width must carry the address.
            assertTrue("the stop's address on the offer", StartApp.waitFor(() -> {
                address.clear();
                offer(list).getDialog().getWindow().getDecorView().findViewsWithText(address, "5 Oak St, New York", View.FIND_VIEWS_WITH_TEXT);
                return address.size() == 1 && address.get(0).isShown() && address.get(0).getWidth() > 0;
            }, 100));
            offer(list).getDialog().findViewById(R.id.incoming_order_btn_right_action).performClick(); // Accept

            // The wait ends only when the server's copy changes owner to the sample driver; the
            // accepted status 6 is then checked on a fresh read.
            assertTrue("grabbed", StartApp.waitFor(() -> TaskFlowTest.task(server, 1004).get("user_id").getAsLong() == 1));
            JsonObject task = TaskFlowTest.task(server, 1004);
            assertEquals(6, task.get("status").getAsInt());
        } finally {
            server.stop();
        }
    }

    /** The new-order offer of task 1004, or null. */
    private static FreeTaskFragment offer(TaskListActivity list) {
        // The tag joins FreeTaskFragment.TAG with the task id, and the fragment counts only while
        // its dialog exists and is showing.
        FreeTaskFragment offer = (FreeTaskFragment) list.getSupportFragmentManager().findFragmentByTag(FreeTaskFragment.TAG + "_1004");
        return offer != null && offer.getDialog() != null && offer.getDialog().isShowing() ? offer : null;
    }
}
