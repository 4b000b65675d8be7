/*
 * Covers the create-order screen. The sample's dynamic_add_task list gains scheduled_at and
 * time_window so those fields appear, the default zone is set to GMT+03:00, and the shift starts.
 * The drawer's create-order item must start CreateOrderActivity. Typing a phone and leaving the
 * field brings up a suggestion dialog, whose Yes fills in the name and address. pickTime sets both
 * times to the current hour and minute at UTC+3. After submit, newTask polls for a task with an id
 * above the sample ones, and its customer, address and times are checked before the list adapter
 * must show it.
 */
package com.galvoria.client.ui.create_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.fragments.TaskListFragment;
import com.galvoria.client.ui.login.SignInTest;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import stubserver.StubServer;

/**
 * Adding an order from the side drawer, against the server stand-in: the driver types a known customer's phone, takes
 * the suggested customer (name and address filled in) and submits; the stand-in holds the new task for
 * that customer and it shows in the driver's task list. The device is three hours east of UTC and the driver picks a
 * scheduled time and a window start: the stand-in gets both in UTC, the picked time on the device's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {
    private static final String ADDRESS = "12 Main St, New York";
    /**
     * Held as a field so that newTask can read the server's state without taking a parameter.
     */
    private StubServer server;

    @Test
    public void addOrderFromDrawer() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed GMT+03:00 zone has no daylight saving, so the constant three-hour offset used in
        // onDeviceClock always matches the device.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        JsonObject data = SignInTest.sample();
        // Appended to the sample's existing array, which getAsJsonArray requires to be present.
        data.getAsJsonObject("configuration").getAsJsonArray("dynamic_add_task").add("scheduled_at");
        data.getAsJsonObject("configuration").getAsJsonArray("dynamic_add_task").add("time_window");
        server = SignInTest.startServer(data);
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            TaskListActivity list = TaskFlowTest.startShift(server);
            // Drains the queue of started activities so the read after the click sees only what
            // the drawer item starts.
            while (shadowOf(app).getNextStartedActivity() != null) { } // screens started before

            list.drawerLayout.openDrawer(GravityCompat.START);
            // Idling runs the drawer's pending main-thread work before the item is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_create_order).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(CreateOrderActivity.class.getName(), next.getComponent().getClassName());
            Activity screen = StartApp.open(next);

            View form = screen.findViewById(R.id.edit_order_details);
            EditText phone = form.findViewById(R.id.customer_phone);
            phone.requestFocus();
            phone.setText("+15550123");
            form.findViewById(R.id.customer_name).requestFocus(); // leaving the phone field looks the customer up
            assertTrue("customer suggested", StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
            // The dialog's first action button is Yes, and its click fills the form from the
            // suggested customer.
            ShadowDialog.getLatestDialog().findViewById(R.id.user_interaction_first_action_button).performClick(); // Yes
            // Idling lets the form updates posted by Yes land before the fields are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Alex Customer", ((EditText) form.findViewById(R.id.customer_name)).getText().toString());
            assertEquals(ADDRESS, ((EditText) form.findViewById(R.id.address_autocomplete)).getText().toString());
            // Read at UTC+3, the device's offset, so the picker gets the wall-clock time the
            // device shows. Example: 09:30 UTC gives 12:30.
            LocalTime picked = LocalTime.now(ZoneOffset.ofHours(3));
            pickTime((FragmentActivity) screen, form.findViewById(R.id.scheduled_at_time), picked);
            pickTime((FragmentActivity) screen, form.findViewById(R.id.start_time_window), picked);
            screen.findViewById(R.id.btn_submit).performClick();

            JsonObject[] created = new JsonObject[1];
            assertTrue("task created on the server", StartApp.waitFor(() -> (created[0] = newTask()) != null));
            long id = created[0].get("id").getAsLong();
            assertEquals(500, created[0].getAsJsonObject("customer").get("id").getAsLong());
            assertEquals(ADDRESS, created[0].getAsJsonArray("way_points").get(0).getAsJsonObject().get("address").getAsString());
            // Seconds and nanoseconds are dropped on both sides because the picker sets only the
            // hour and minute. Example: picked 12:30:41 and server 09:30:00Z both read 12:30.
            assertEquals("scheduled time in UTC", picked.withSecond(0).withNano(0), onDeviceClock(created[0].get("scheduled_at")));
            assertEquals("window start in UTC", picked.withSecond(0).withNano(0),
                    onDeviceClock(created[0].getAsJsonArray("way_points").get(0).getAsJsonObject().get("no_earlier_than")));
            assertTrue("screen closed", StartApp.waitFor(screen::isFinishing));
            RunsAdapter rows = ((TaskListFragment) list.getSupportFragmentManager().findFragmentByTag("TaskListFragment")).runsAdapter;
            // The wait ends only when both the local copy of the task and its adapter row exist.
            assertTrue("in the task list", StartApp.waitFor(() -> list.getLocalTask(id) != null && shown(rows, id)));
        } finally {
            server.stop();
            // Restored in finally because the default zone is JVM-wide.
            TimeZone.setDefault(zone);
        }
    }

    /** Focuses the time field, which opens its picker, sets the picker to the hour and minute and taps OK. */
    private static void pickTime(FragmentActivity screen, TextView field, LocalTime time) {
        field.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialTimePicker picker = null;
        // Searches the child fragments of every top-level fragment and keeps the last picker
        // found. If none is found, picker stays null and the next line throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof MaterialTimePicker) picker = (MaterialTimePicker) child;
            }
        }
        picker.setHour(time.getHour());
        picker.setMinute(time.getMinute());
        // The OK button is found in the picker's own view, and the idle afterwards lets its result
        // reach the field.
        picker.requireView().findViewById(R.id.material_timepicker_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server time ("...Z") as the device's clock (three hours east of UTC) reads it, to the minute. */
    private static LocalTime onDeviceClock(JsonElement time) {
        // Parses the Z string as an instant and reads it at +03:00. Example: 09:30:15Z becomes
        // 12:30.
        return Instant.parse(time.getAsString()).atOffset(ZoneOffset.ofHours(3)).toLocalTime().withSecond(0).withNano(0);
    }

    /**
     * Scans every group and child of the expandable adapter, comparing each child id with the task
     * id. It is false when nothing matches or the adapter is empty.
     */
    public static boolean shown(RunsAdapter rows, long id) {
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildCount(g); c++) {
                if (rows.getChildId(g, c) == id) return true;
            }
        }
        return false;
    }

    /** The task other than the sample ones, as the stand-in holds it, or null. */
    private JsonObject newTask() {
        for (JsonElement t : SignInTest.state(server).getAsJsonArray("tasks")) {
            // Any id above 1003 counts as a task created by the form, and the first one in the
            // array is returned.
            if (t.getAsJsonObject().get("id").getAsLong() > 1003) return t.getAsJsonObject();
        }
        return null;
    }
}
