/*
 * Checks the drawer's Achievements screen against delivered counts that the test works out itself
 * from the server's state. Four finished tasks are added before sign-in, ended early on today,
 * this week's Monday, the first of the month and one month back, all in UTC. The screen is reached
 * through fromDrawer, the Orders Delivered row is found by its text, and its total is compared
 * with delivered() for the day, then for the week and the month after tapping each switch. Both
 * fromDrawer overloads are public so other tests can open any drawer item the same way.
 */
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The drawer's Achievements (enable_achievements in the sample configuration): the driver delivered orders today, on
 * this week's Monday, on the month's first day and a month ago before signing in; after starting the shift,
 * Achievements lists "Orders delivered" with today's count, and Week and Month switch it to the counts since Monday and
 * since the first of the month, which the server worked out from its own tasks and sent with its shift answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {

    @Test
    public void ordersDeliveredToday() throws Exception {
        JsonObject data = SignInTest.sample();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // Some of these dates can coincide; on a Monday that is also the first of the month the
        // first three are all today, and since delivered() recounts from the server the expected
        // values follow whatever overlap there is.
        List<LocalDate> ended = List.of(today, today.with(DayOfWeek.MONDAY), today.withDayOfMonth(1), today.minusMonths(1));
        for (int i = 0; i < ended.size(); i++) {
            // Ids run from 1000 down to 997, below the sample's 1001 and 1002; status 4 and
            // user_id 1 are exactly what delivered() counts, and one second past midnight puts the
            // timestamp at or after the bare date string.
            data.getAsJsonArray("tasks").add(JsonParser.parseString("{id: " + (1000 - i) + ", title: 'Earlier order', status: 4,"
                    + " user_id: 1, ended_time: '" + ended.get(i) + "T00:00:01Z', way_points: []}"));
        }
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
            TextView total = row.findViewById(R.id.achievements_total);
            assertEquals(delivered(server, today), total.getText().toString());
            row.findViewById(R.id.achievements_week_button).performClick();
            assertEquals(delivered(server, today.with(DayOfWeek.MONDAY)), total.getText().toString());
            row.findViewById(R.id.achievements_month_button).performClick();
            assertEquals(delivered(server, today.withDayOfMonth(1)), total.getText().toString());
        } finally {
            server.stop();
        }
    }

    /** The orders that the server holds as delivered by the driver since this day (UTC). */
    private static String delivered(StubServer server, LocalDate since) {
        // Counts tasks whose status and user_id serialize as 4 and 1 and whose ended_time,
        // compared as a string, is not before the date; the date followed by T00:00:01Z sorts
        // after the bare date, so it counts, while a missing or null ended_time becomes an empty
        // string and never does.
        long count = 0;
        for (JsonElement task : SignInTest.state(server).getAsJsonArray("tasks")) {
            JsonObject t = task.getAsJsonObject();
            String ended = t.has("ended_time") && !t.get("ended_time").isJsonNull() ? t.get("ended_time").getAsString() : "";
            count += "4".equals(String.valueOf(t.get("status"))) && "1".equals(String.valueOf(t.get("user_id")))
                    && ended.compareTo(since.toString()) >= 0 ? 1 : 0;
        }
        return String.valueOf(count);
    }

    /** Signs in, starts the shift, taps this item of the side drawer and opens the screen that it starts. */
    public static Activity fromDrawer(StubServer server, int item, Class<? extends Activity> screen) throws Exception {
        // Starting the shift is what leaves the task list and its drawer on screen for the second
        // overload.
        return fromDrawer(TaskFlowTest.startShift(server), item, screen);
    }

    /** As above, from the task list that is showing. */
    public static Activity fromDrawer(TaskListActivity list, int item, Class<? extends Activity> screen) throws Exception {
        list.drawerLayout.openDrawer(GravityCompat.START);
        // Runs the pending main-thread work so the opened drawer settles before its item is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(item).performClick();
        // The screen started by the click is fetched by TaskActionsTest.started for the given
        // class and brought up through StartApp.open.
        return StartApp.open(TaskActionsTest.started(screen));
    }
}
