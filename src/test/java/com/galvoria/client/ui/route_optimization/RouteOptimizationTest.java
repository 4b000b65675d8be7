package com.galvoria.client.ui.route_optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.MapViewActivity;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.dialogs.RouteOptimizationDoneDialog;
import com.galvoria.client.ui.login.SignInTest;
import com.galvoria.client.ui.map.MapViewV2Fragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Route optimisation from the side drawer (configuration route_optimization): with the three sample orders accepted,
 * the driver asks for the route; the server orders the stops and, over the realtime channel, tells the app the new
 * order, which the app takes as the tasks' priorities and announces as done; "Show on map" then opens the map, whose
 * screen, put back from behind another, still gets the map's updates.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteOptimizationTest {

    @Test
    public void optimizeFromDrawer() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("route_optimization", JsonParser.parseString("{\"allow_route_optimization\":true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            assertTrue("realtime subscribed", StartApp.waitFor(list.getApp().getSDKClientInstance()::isSubscribed));
            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_optimization).performClick();

            assertTrue("optimised", StartApp.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("optimization_done_dialog") != null));
            for (long id : new long[] {1001, 1002, 1003}) {
                JsonObject task = TaskFlowTest.task(server, id);
                assertTrue(id + " ordered on the server", task.has("priority"));
                assertEquals(task.get("priority").getAsLong(), list.getLocalTask(id).getPriority());
            }

            // "Show on map" opens the map; its screen, put back from behind another (its view made again), still gets the
            // map's updates.
            while (shadowOf(list.getApp()).getNextStartedActivity() != null) { } // screens started before
            ((RouteOptimizationDoneDialog) list.getSupportFragmentManager().findFragmentByTag("optimization_done_dialog"))
                    .onFirstActionButtonClick();
            Intent next = shadowOf(list.getApp()).getNextStartedActivity();
            assertEquals(MapViewActivity.class.getName(), next.getComponent().getClassName());
            // not made visible: the carousel's stand-in would add a snap of its own to a list in a window, before the map's
            FragmentManager screens = Robolectric.buildActivity(MapViewActivity.class, next).create().start().postCreate(null)
                    .resume().get().getSupportFragmentManager();
            MapViewV2Fragment map = (MapViewV2Fragment) screens.findFragmentById(R.id.map_container);
            screens.beginTransaction().replace(R.id.map_container, new Fragment()).addToBackStack(null).commit();
            screens.executePendingTransactions();
            screens.popBackStackImmediate();
            assertNotNull("the map's view made again", map.getView());
            assertSame("the map's presenter talks to it", map, map.presenter.getView());
        } finally {
            server.stop();
        }
    }
}
