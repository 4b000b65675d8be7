package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The drawer's Achievements (enable_achievements in the sample configuration): the driver delivered one order today
 * before signing in; after starting the shift, Achievements lists "Orders delivered" with today's count, which the
 * server worked out from its own tasks and sent with its shift answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Test
    public void ordersDeliveredToday() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonArray("tasks").add(JsonParser.parseString("{id: 1000, external_id: 'ORD-1000', title: 'Earlier order', status: 4,"
                + " user_id: 1, ended_time: '" + Instant.now() + "', way_points: []}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = fromDrawer(server, R.id.drawer_item_id_achievements, AchievementsActivity.class);

            ArrayList<View> found = new ArrayList<>();
            assertTrue("achievement listed", StartApp.waitFor(() -> {
                found.clear();
                screen.getWindow().getDecorView().findViewsWithText(found, "Orders Delivered", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));
            View row = found.get(0);
            while (row.getParent() != screen.findViewById(R.id.achievements_list)) row = (View) row.getParent();
            assertEquals("1", ((TextView) row.findViewById(R.id.achievements_total)).getText().toString());
        } finally {
            server.stop();
        }
    }

    /** Signs in, starts the shift, taps this item of the side drawer and opens the screen that it starts. */
    public static Activity fromDrawer(StubServer server, int item, Class<? extends Activity> screen) throws Exception {
        TaskListActivity list = TaskFlowTest.startShift(server);
        list.drawerLayout.openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(item).performClick();
        return StartApp.open(TaskActionsTest.started(screen));
    }
}
