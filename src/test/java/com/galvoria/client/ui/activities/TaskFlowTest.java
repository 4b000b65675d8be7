/*
 * Runs the main driver flow and provides the helpers that the other activity tests reuse. The test
 * sets the default time zone to New York. It builds a depot time on a date next year on the other
 * side of daylight saving from now and stores it in the sample as a UTC string, then adds two
 * extra customers and an ETA to the second way point. The helpers chain: startShift signs in and
 * starts the shift, acceptNewOrders confirms the new-orders dialog, openTask opens the task
 * screen, and tap waits for a button, taps it and polls the server's task through task(). inPage
 * and the other lookups find pages by the address text they show, so they rely on DEPOT and
 * CUSTOMER matching the sample.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.Year;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

import stubserver.StubServer;

/**
 * A driver's day with task 1001 against the server stand-in: sign in, start the shift, accept the new orders on the
 * task list, then on the task screen start the task, and check in (Arrived) and out (Done) at each of its two way
 * points; after each tap the server's state has moved on. The customer's stop page draws its navigate, call and
 * message controls, and each tap starts its job. Its two extra contacts are listed once each under the customer's row,
 * also after updates of the way point. The customer's stop has an ETA and no scheduled time: no late hint. The device is
 * in New York, and the depot's scheduled time, 10:00 there on a day of next year on the other side of daylight saving
 * from today, reads so with its date on the task list.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFlowTest {
    /**
     * Both strings must equal the sample's way point addresses, since inPage locates a stop page
     * by searching for this text.
     */
    public static final String DEPOT = "1 Depot Rd, New York", CUSTOMER = "12 Main St, New York";

    @Test
    public void acceptStartCheckInCheckOut() throws Exception {
        // Saved because the default time zone is JVM-wide, and the finally block restores it for
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        ZoneId newYork = ZoneId.of("America/New_York");
        TimeZone.setDefault(TimeZone.getTimeZone(newYork));
        // The month is chosen from today's state, so the scheduled date always falls under the
        // other offset. Example: run in August, summer is true, so the date is next year's January
        // 15 at 10:00 EST, which is 15:00 UTC.
        boolean summer = newYork.getRules().isDaylightSavings(Instant.now());
        ZonedDateTime scheduled = ZonedDateTime.of(Year.now(newYork).getValue() + 1, summer ? 1 : 7, 15, 10, 0, 0, 0, newYork);
        JsonObject data = SignInTest.sample();
        // Prints the UTC instant with a literal Z. For January 15 at 10:00 in New York, the time
        // part written is T15:00:00.000Z.
        wayPoint(data.getAsJsonArray("tasks").get(0).getAsJsonObject(), 0).addProperty("scheduled_at",
                DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(scheduled.withZoneSameInstant(ZoneOffset.UTC)));
        wayPoint(data.getAsJsonArray("tasks").get(0).getAsJsonObject(), 1).add("extra_customers", JsonParser.parseString(
                "[{\"name\": \"Robin Second\", \"phone\": \"+15550124\", \"allow_sending_sms\": true},"
                        + " {\"name\": \"Casey Third\", \"phone\": \"+15550125\", \"allow_sending_sms\": false}]"));
        // the merchant's roaming debug logs on: the task starts before any location fix has come
        data.getAsJsonObject("configuration").add("feature_flags", JsonParser.parseString("{\"enable_roaming_debug_logs\": true}"));
        // Only an eta goes on the customer's stop, with no scheduled_at, and the late-hint check
        // further down depends on that.
        wayPoint(data.getAsJsonArray("tasks").get(0).getAsJsonObject(), 1).addProperty("eta", "2030-01-01T10:00:00.000Z");
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = acceptNewOrders(server);
            // Built from the same month choice and year as the data, so this reads, for example,
            // "Jan 15 ", then the scheduled year, then ", 10:00" on the 24-hour clock.
            String due = (summer ? "Jan" : "Jul") + " 15 " + scheduled.getYear() + ", 10:00";
            // findViewsWithText matches contained text without regard to case, and only a shown
            // match counts, because hidden rows can still carry the text.
            boolean listed = StartApp.waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                list.getWindow().getDecorView().findViewsWithText(found, due, View.FIND_VIEWS_WITH_TEXT);
                return found.stream().anyMatch(View::isShown);
            });
            // The failure message quotes what task_time actually reads, which shows a wrong format
            // or offset at once.
            assertTrue(due + " on the list, not \"" + ((TextView) list.findViewById(R.id.task_time)).getText() + "\"", listed);
            Activity screen = openTask(list, 1001);
            // Each step waits for the button's new label, so Start, Arrived and Done must come in
            // this order.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> wayPoint(t, 0).has("checkin_time") && t.get("status").getAsInt() == 3);
            // The server's active way point must move to 2002, the customer's stop, before the
            // customer's page is driven.
            tap(server, screen, DEPOT, "Done", t -> wayPoint(t, 0).has("done") && t.get("active_way_point_id").getAsLong() == 2002);
            controlsDraw(screen, CUSTOMER);
            // late_text is looked up on the customer's page only, so a late hint on the depot page
            // does not affect this check.
            assertFalse("no late hint without a scheduled time", inPage(screen, CUSTOMER, R.id.late_text).isShown());
            tap(server, screen, CUSTOMER, "Arrived", t -> wayPoint(t, 1).has("checkin_time"));
            // Called while the customer's stop is checked in, so the contacts are read after the
            // way point has been updated.
            extraContactsRead(screen, CUSTOMER);
            tap(server, screen, CUSTOMER, "Done", t -> wayPoint(t, 1).has("done"));
            // After the last Done the task as a whole must reach status 4.
            assertEquals(4, task(server, 1001).get("status").getAsInt());
        } finally {
            server.stop();
            // Restored after server.stop so the zone change never outlives this test.
            TimeZone.setDefault(zone);
        }
    }

    /** Signs in, starts the shift, accepts the new orders on the task list and opens task 1001's screen. */
    public static Activity openAcceptedTask(StubServer server) throws Exception {
        return openTask(acceptNewOrders(server), 1001);
    }

    /** Signs in and starts the shift on the task list. */
    public static TaskListActivity startShift(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignInTest.signIn(SignInTest.openEmailLogin(server), "driver-pass-1");
        // signIn launches the next activity. Its intent is taken from the application's shadow and
        // opened as the task list, so the cast fails if another screen comes first.
        TaskListActivity list = (TaskListActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
        list.startShift(); // what the shift slider's listener calls
        // The shift is confirmed through the SDK client's own state, not through the screen.
        assertTrue("on shift", StartApp.waitFor(() -> ((BringgApp) app).getSDKClientInstance().isOnShift()));
        return list;
    }

    /** Signs in, starts the shift and accepts the new orders on the task list. */
    public static TaskListActivity acceptNewOrders(StubServer server) throws Exception {
        TaskListActivity list = startShift(server);
        assertTrue("new orders shown",
                StartApp.waitFor(() -> list.findViewById(R.id.full_screen_dialog_positive_button) != null));
        // The view is looked up again rather than reused from the wait, since the wait only checks
        // that it exists.
        list.findViewById(R.id.full_screen_dialog_positive_button).performClick();
        // Accepting moves task 1001 on the server to status 6. Every helper built on this one
        // starts from that state.
        assertTrue("accepted", StartApp.waitFor(() -> task(server, 1001).get("status").getAsInt() == 6));
        return list;
    }

    /** Opens a task's screen as the task list does: its id and its current way point. */
    public static Activity openTask(TaskListActivity list, long id) throws Exception {
        // The extra named "way point id", with spaces, carries the current way point from the
        // list's local copy of the task. This needs that task to be loaded, or the call on null
        // throws.
        return StartApp.open(new Intent(list, TaskActivity.class).putExtra("taskId", id)
                .putExtra("way point id", list.getLocalTask(id).getCurrentWayPointId()));
    }

    /** Waits for the way point's button to read the label, taps it, and waits for the server's task to show the step. */
    public static void tap(StubServer server, Activity screen, String address, String label, Predicate<JsonObject> done)
            throws Exception {
        // The button must be shown, enabled and read exactly the label. A stale label or a
        // disabled button keeps the wait going.
        assertTrue(label + " at " + address, StartApp.waitFor(() -> {
            TextView button = inPage(screen, address, R.id.way_point_check_button);
            return button != null && button.isShown() && button.isEnabled() && label.contentEquals(button.getText());
        }));
        inPage(screen, address, R.id.way_point_check_button).performClick();
        // The predicate always receives task 1001, whatever page was tapped.
        assertTrue(label + " at " + address + " reached the server", StartApp.waitFor(() -> done.test(task(server, 1001))));
    }

    /** The view with this id on the way point page that shows this address. */
    public static <T extends View> T inPage(Activity screen, String address, int id) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, address, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Climbs from each text match until an ancestor is a way point root. The first page
            // holding the address wins, and null means no page shows it.
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getId() == R.id.waypoint_fragment_view_root) return p.findViewById(id);
            }
        }
        return null;
    }

    /**
     * The stop page at this address, not done, reads its money: each figure shown stands beside its label, which has
     * words, and no check-out time or transport choice stands above them.
     */
    public static void moneyRowsRead(Activity screen, String address) {
        // The root is found by its own id, so page is the way point root that shows the address.
        View page = inPage(screen, address, R.id.waypoint_fragment_view_root);
        assertFalse("no check-out time", page.findViewById(R.id.checked_out_time).isShown());
        assertFalse("no transport choice", page.findViewById(R.id.choose_activity_type_v).isShown());
        int[] labels = {R.id.tv_amount_paid_label, R.id.tv_delivery_fee_label, R.id.total_label, R.id.tv_total_to_be_paid_label};
        int[] values = {R.id.tv_amount_paid_value, R.id.tv_delivery_fee_value, R.id.tv_total_value, R.id.tv_total_to_be_paid_value};
        int[] l = new int[2], v = new int[2];
        // Value views that are not shown are skipped, so a page showing only some of the four
        // figures still passes.
        for (int i = 0; i < values.length; i++) {
            TextView label = page.findViewById(labels[i]), value = page.findViewById(values[i]);
            if (!value.isShown()) continue;
            label.getLocationInWindow(l);
            value.getLocationInWindow(v);
            // \p{L} requires at least one letter, so a label of digits, symbols or nothing fails.
            assertTrue(value.getText() + " has a label with words", label.isShown() && label.getText().toString().matches(".*\\p{L}.*"));
            assertTrue(label.getText() + " beside " + value.getText(),
                    l[1] < v[1] + value.getHeight() && v[1] < l[1] + label.getHeight() && l[0] + label.getWidth() <= v[0]);
        }
    }

    /**
     * The stop page at this address draws its navigate, call and message controls, each shown with its glyph (text and
     * width), and a tap on each starts its job: the maps app at the address, the dialer, the messages app.
     */
    public static void controlsDraw(Activity screen, String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int[] ids = {R.id.navigate_customer, R.id.call_customer, R.id.message_customer};
        // Each job is an action, a space, then the start of the decoded data URI. Navigation must
        // carry the address as a geo query, while dial and message only need their scheme.
        String[] jobs = {Intent.ACTION_VIEW + " geo:0,0?q=" + address, Intent.ACTION_DIAL + " tel:", Intent.ACTION_SENDTO + " sms:"};
        assertTrue("controls shown", StartApp.waitFor(() -> Arrays.stream(ids).allMatch(id -> inPage(screen, address, id).isShown())));
        for (int i = 0; i < ids.length; i++) {
            TextView control = inPage(screen, address, ids[i]);
            String name = app.getResources().getResourceEntryName(ids[i]);
            // A view can report shown yet draw nothing, so an empty text or zero width fails here.
            assertTrue(name + " draws its glyph: text \"" + control.getText() + "\", " + control.getWidth() + " px wide",
                    control.getText().length() > 0 && control.getWidth() > 0);
            startsJob(control, name, jobs[i]);
        }
    }

    /**
     * The stop page at this address offers its two extra contacts; tapped, it lists one row for each, named Robin Second
     * and Casey Third, directly under the customer's row. Each row shows the call glyph, only Robin's the message glyph,
     * and a tap on each shown glyph starts its job.
     */
    public static void extraContactsRead(Activity screen, String address) throws Exception {
        TextView more = inPage(screen, address, R.id.extra_customers_text);
        // The wait needs the exact text, so both the count of 2 and the wording are checked.
        assertTrue("offered", StartApp.waitFor(() -> more.isShown() && "Show 2 more contacts".contentEquals(more.getText())));
        more.performClick();
        ViewGroup list = inPage(screen, address, R.id.extra_customer_phones_list);
        assertTrue("extra contacts listed", StartApp.waitFor(list::isShown));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.customer_name)).getText().toString());
        }
        // The list equality checks order, so the rows must follow the order in which the extra
        // customers appear in the data.
        assertEquals("one row per extra contact, with its name", List.of("Robin Second", "Casey Third"), names);
        View block = inPage(screen, address, R.id.extra_customer_phones_layout);
        ViewGroup parent = (ViewGroup) block.getParent();
        // The block must be the very next child after the customer's row in their shared parent.
        assertEquals("extra contacts under the customer's row",
                parent.indexOfChild(parent.findViewById(R.id.waypoint_customer_layout)) + 1, parent.indexOfChild(block));
        for (int i = 0; i < names.size(); i++) {
            View row = list.getChildAt(i), call = row.findViewById(R.id.call_customer), message = row.findViewById(R.id.message_customer);
            assertTrue(names.get(i) + "'s call glyph shown", call.isShown());
            // Only the first contact shows a message glyph, matching allow_sending_sms being true
            // only for Robin in the data.
            assertEquals(names.get(i) + "'s message glyph shown", i == 0, message.isShown());
            startsJob(call, names.get(i) + "'s call", Intent.ACTION_DIAL + " tel:");
            if (message.isShown()) startsJob(message, names.get(i) + "'s message", Intent.ACTION_SENDTO + " sms:");
        }
    }

    /** Taps the control and waits for the activity that it starts: the job's action and the start of its address. */
    private static void startsJob(View control, String name, String job) throws Exception {
        control.performClick();
        assertTrue(name + " starts " + job, StartApp.waitFor(() -> {
            // Each poll takes the next intent from the queue, so older started activities are
            // consumed one by one until one matches or the wait ends.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // String.valueOf turns a missing data URI into "null" instead of throwing, and
            // Uri.decode lets the address in the geo query compare with its spaces and commas
            // intact.
            return next != null && (next.getAction() + " " + Uri.decode(String.valueOf(next.getData()))).startsWith(job);
        }));
    }

    /** The view that a tap on this text reaches: the nearest one around it with a click listener, or null. */
    public static View clickable(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Unlike inPage, the walk goes all the way to the root and returns the first ancestor
            // that has a click listener and is shown.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners() && p.isShown()) return p;
            }
        }
        return null;
    }

    /** A task as the stand-in holds it. */
    public static JsonObject task(StubServer server, long id) {
        // The state is reread on every call, so polling lambdas see the server's latest copy. The
        // result is null when no task has the id.
        for (JsonElement t : SignInTest.state(server).getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("id").getAsLong() == id) return t.getAsJsonObject();
        }
        return null;
    }

    /**
     * Throws when way_points is missing or the index is past its end, which fails the calling
     * test.
     */
    private static JsonObject wayPoint(JsonObject task, int index) {
        return task.getAsJsonArray("way_points").get(index).getAsJsonObject();
    }
}
