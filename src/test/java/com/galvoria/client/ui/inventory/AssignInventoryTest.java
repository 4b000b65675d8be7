/*
 * Seeds task 1001 with one inventory item and a configuration flag, walks the depot way point to
 * arrived, and checks that the inventory edit button starts UpdateAndAssignInventoryActivity
 * listing that item. Each tap waits on the task's status on the server before the next step. The
 * item name checked on screen is read back from the server rather than taken from the seed.
 */
package com.galvoria.client.ui.inventory;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Assigning inventory by scan: with ad-hoc scans allowed while editing inventory, a driver who has arrived at the
 * depot taps the way point's inventory edit button, and the assign-by-scan inventory screen opens with the way
 * point's items as the server holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignInventoryTest {

    @Test
    public void assignByScanScreenOpens() throws Exception {
        JsonObject data = SignInTest.sample();
        // The flag is set on the sample data before startServer, so the server starts with it.
        data.getAsJsonObject("configuration").addProperty("allow_ad_hoc_scan_when_editing_inventory", true);
        JsonObject item = JsonParser.parseString("{\"id\": 4001, \"inventory_id\": 9001, \"task_id\": 1001, \"way_point_id\": 2001, \"external_id\": \"SKU-1\", \"scan_string\": \"0001234\", \"note\": \"\","
                + " \"name\": \"Water 6-pack\", \"quantity\": 2, \"original_quantity\": 2}").getAsJsonObject();
        JsonArray items = new JsonArray();
        items.add(item);
        // Replaces the first task's task_inventories with a one-item array. The item's task_id and
        // way_point_id tie it to task 1001 and way point 2001.
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().add("task_inventories", items);
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            // Each tap waits for the server's status: 2 after Start, then 3 after Arrived. The
            // edit button is only looked for after the way point has arrived.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);

            assertTrue("edit inventory", StartApp.waitFor(() -> {
                View edit = inPage(screen, DEPOT, R.id.inventory_edit_button);
                return edit != null && edit.isShown();
            }));
            inPage(screen, DEPOT, R.id.inventory_edit_button).performClick();
            // A one-element array lets the lambda keep the intent it polled, since a lambda can
            // only capture effectively final locals.
            Intent[] next = new Intent[1];
            assertTrue("inventory screen started", StartApp.waitFor(() ->
                    (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
            assertEquals(UpdateAndAssignInventoryActivity.class.getName(), next[0].getComponent().getClassName());

            Activity inventory = StartApp.open(next[0]);
            assertFalse(inventory.isFinishing());
            // Because the name is read from the server's copy, the check passes only if the screen
            // lists the item that the server holds.
            String name = task(server, 1001).getAsJsonArray("task_inventories").get(0).getAsJsonObject()
                    .get("name").getAsString();
            ArrayList<View> shown = new ArrayList<>();
            assertTrue("items listed", StartApp.waitFor(() -> {
                // Cleared on every poll because findViewsWithText appends to the list rather than
                // replacing it.
                shown.clear();
                inventory.getWindow().getDecorView().findViewsWithText(shown, name, View.FIND_VIEWS_WITH_TEXT);
                return !shown.isEmpty();
            }));
        } finally {
            server.stop();
        }
    }
}
