/*
 * Checks the choice of how to reach the next stop when the merchant allows it. Start first shows
 * the choice panel; picking car lets the task start. Arrived checks in at the depot. Done at the
 * depot shows the panel again, and each of the four options must be visible, labelled and laid
 * out. Tapping walk completes the depot and makes the customer way point active on the server.
 */
package com.galvoria.client.ui.Views;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * How to reach the next stop, with the merchant's configuration allowing the choice (walking, bicycle, driving and
 * public transport): Start asks how to reach the depot, and Done at the depot shows the four choices, each with a face
 * to tap; a choice checks the depot out and the task goes on to the customer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTypeTest {

    @Test
    public void chooseTransportAtCheckOut() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("allow_choose_activity_type_for_next_waypoint", true);
        // The list of offered activity types, passed to the app unchanged.
        data.getAsJsonObject("configuration").add("user_activity_types", JsonParser.parseString("[2, 4, 5, 6]"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            // Start alone leaves the server's task at status 6 with the choice panel shown; status
            // 2 is reached only after a choice is tapped.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 6); // first: how to reach the depot
            assertTrue("choices at start", StartApp.waitFor(() -> inPage(screen, DEPOT, R.id.choose_activity_type_v).isShown()));
            inPage(screen, DEPOT, R.id.choose_activity_car_tv).performClick();
            assertTrue("started", StartApp.waitFor(() -> task(server, 1001).get("status").getAsInt() == 2));
            // Arrived is confirmed by the depot way point gaining a check-in time on the server.
            tap(server, screen, DEPOT, "Arrived", t -> depot(t).has("checkin_time"));
            // The predicate holds as soon as the depot is not yet done, because Done only opens
            // the choice panel and the check-out follows the choice.
            tap(server, screen, DEPOT, "Done", t -> !depot(t).has("done"));
            assertTrue("choices shown", StartApp.waitFor(() -> inPage(screen, DEPOT, R.id.choose_activity_type_v).isShown()));
            for (int id : new int[] {R.id.choose_activity_bus_tv, R.id.choose_activity_car_tv,
                    R.id.choose_activity_motorcycle_tv, R.id.choose_activity_walk_tv}) {
                TextView choice = inPage(screen, DEPOT, id);
                // A positive width shows the option was laid out, and a non-empty text shows it
                // carries a label.
                assertTrue("choice " + choice.getText(), choice.isShown() && choice.length() > 0 && choice.getWidth() > 0);
            }
            inPage(screen, DEPOT, R.id.choose_activity_walk_tv).performClick();
            // Completing the depot must also make way point 2002, the customer's stop, the active
            // one.
            assertTrue("checked out", StartApp.waitFor(() -> depot(task(server, 1001)).has("done")
                    && task(server, 1001).get("active_way_point_id").getAsLong() == 2002));
        } finally {
            server.stop();
        }
    }

    private static JsonObject depot(JsonObject task) {
        // Way point index 0 is the depot.
        return task.getAsJsonArray("way_points").get(0).getAsJsonObject();
    }
}
