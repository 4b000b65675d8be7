/*
 * Turns on route optimisation in the sample configuration and gets a task list with the three
 * sample orders accepted through TaskFlowTest. It waits for the realtime subscription before
 * asking, because the new order comes back only over that channel. It then taps the drawer item
 * and waits for the done dialog by its fragment tag. Finally it compares each task's priority on
 * the server with the one the app stored.
 */
package com.galvoria.client.ui.route_optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Route optimisation from the side drawer (configuration route_optimization): with the three sample orders accepted,
 * the driver asks for the route; the server orders the stops and, over the realtime channel, tells the app the new
 * order, which the app takes as the tasks' priorities and announces as done.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOptimizationTest {

    @Test
    public void optimizeFromDrawer() throws Exception {
        JsonObject data = SignInTest.sample();
        // The configuration is changed before the server starts, so the server is started with
        // route optimisation allowed.
        data.getAsJsonObject("configuration").add("route_optimization", JsonParser.parseString("{\"allow_route_optimization\":true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            // isSubscribed is passed as a method reference and polled until it returns true.
            assertTrue("realtime subscribed", StartApp.waitFor(list.getApp().getSDKClientInstance()::isSubscribed));
            list.drawerLayout.openDrawer(GravityCompat.START);
            // Idling runs the drawer's opening, so its item is in place to take the click.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_optimization).performClick();

            assertTrue("optimised", StartApp.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("optimization_done_dialog") != null));
            for (long id : new long[] {1001, 1002, 1003}) {
                JsonObject task = TaskFlowTest.task(server, id);
                // Checking for the field first gives a clear message if the server never ordered
                // that task, instead of a null failure on the next line.
                assertTrue(id + " ordered on the server", task.has("priority"));
                assertEquals(task.get("priority").getAsLong(), list.getLocalTask(id).getPriority());
            }
        } finally {
            server.stop();
        }
    }
}
