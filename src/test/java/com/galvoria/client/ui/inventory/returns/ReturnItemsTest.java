package com.galvoria.client.ui.inventory.returns;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static com.galvoria.client.ui.activities.UpdateInventoryTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.activities.CollectCashTest;
import com.galvoria.client.ui.activities.UpdateInventoryActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * Returning items (the merchant's rejection reasons hold "Damaged", the customer's way point is a drop-off): arrived at
 * task 1001's customer, the driver opens "Edit items", picks Reject items from its menu, the reason "Damaged", opens
 * the bread's pack of rolls and goes back, searches for the pack, opens a custom amount for the milk twice (its field
 * takes typing after the number shown), then returns all of the milk and confirms; the server's milk item then has
 * its rejected quantity and the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnItemsTest {

    @Test
    public void returnDamagedMilk() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("task",
                JsonParser.parseString("{reject_inventory: {reasons: [{id: 7001, reason: 'Damaged', way_point_type: 1}]}}"));
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("way_points").get(1).getAsJsonObject()
                .addProperty("pickup_dropoff_option", 1);
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("task_inventories").add(JsonParser.parseString(
                "{id: 4003, inventory_id: 4103, way_point_id: 2002, name: 'Rolls (4 pack)', quantity: 0, original_quantity: 1,"
                        + " price: 1.0, scan_string: 'ROLLS-0001', parent_task_inventory_id: 4002}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server, "Arrived at drop-off");
            TaskActionsTest.pickAction(screen, CUSTOMER, "Edit items");
            Activity items = StartApp.open(TaskActionsTest.started(UpdateInventoryActivity.class));
            assertTrue("items listed", StartApp.waitFor(() -> inRow(items, "Milk", R.id.inventory_title) != null));
            shadowOf(items).clickMenuItem(R.id.action_item_return_items);
            Activity returns = StartApp.open(TaskActionsTest.started(ReturnItemsActivity.class));

            tapWhenShown(returns, "Damaged", R.id.unchecked);
            returns.findViewById(R.id.btnApprove).performClick();
            // The bread holds a pack of rolls: its link opens the pack's level, and back returns to the items.
            tapWhenShown(returns, "Bread", R.id.inventory_nested_items_amount);
            assertTrue("pack's level", StartApp.waitFor(() -> shown(returns, "Rolls") && !shown(returns, "Milk")));
            returns.onBackPressed();
            assertTrue("back to the items", StartApp.waitFor(() -> shown(returns, "Milk") && !shown(returns, "Rolls")));
            // A search typed as the pack reads, "(4 pack" on the way, finds the pack.
            ((ReturnItemsActivity) returns).onQueryTextChange("(4 pack");
            assertTrue("pack found", StartApp.waitFor(() -> shown(returns, "Rolls") && !shown(returns, "Milk")));
            ((ReturnItemsActivity) returns).onQueryTextChange("");
            // A custom amount opens the milk's quantity field; tapped again while the field is open, the cursor stays
            // after the number, where typing goes on.
            tapWhenShown(returns, "Milk", R.id.qty_selection_partial);
            EditText amount = (EditText) inRow(returns, "Milk", R.id.et_quantity);
            assertTrue("amount field", StartApp.waitFor(() -> amount.isShown() && amount.hasFocus()));
            tapWhenShown(returns, "Milk", R.id.qty_selection_partial);
            assertEquals("cursor after " + amount.getText(), amount.length(), amount.getSelectionStart());
            tapWhenShown(returns, "Milk", R.id.qty_selection_none);
            assertEquals("ID: 4001", ((TextView) inRow(returns, "Milk", R.id.inventory_id)).getText().toString()); // no external id
            shadowOf(returns).clickMenuItem(R.id.action_inventory_v);
            assertTrue("summary", StartApp.waitFor(() -> returns.findViewById(R.id.button_confirm) != null
                    && returns.findViewById(R.id.button_confirm).isShown()));
            returns.findViewById(R.id.button_confirm).performClick();

            assertTrue("milk returned", StartApp.waitFor(() -> milk(server).has("rejected_quantity") && milk(server).get("rejected_quantity").getAsInt() == 2));
            assertEquals("Damaged", milk(server).get("reason_to_change_inventory_text").getAsString());
        } finally {
            server.stop();
        }
    }

    /** Waits for the row that shows this text and taps its view with this id (or the nearest that takes a tap). */
    private static void tapWhenShown(Activity screen, String text, int id) throws Exception {
        View[] v = new View[1];
        assertTrue(text + " shown", StartApp.waitFor(() -> (v[0] = inRow(screen, text, id)) != null && v[0].isShown()));
        for (View p = v[0]; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) {
                p.performClick();
                return;
            }
        }
    }

    /** Whether a row's title shows this text. */
    private static boolean shown(Activity screen, String text) {
        View title = inRow(screen, text, R.id.inventory_item_title);
        return title != null && title.isShown();
    }

    private static JsonObject milk(StubServer server) {
        return task(server, 1001).getAsJsonArray("task_inventories").get(0).getAsJsonObject();
    }
}
