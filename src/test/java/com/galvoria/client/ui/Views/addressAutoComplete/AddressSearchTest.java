/*
 * Checks address search in two places. First, on the create-order screen opened from the drawer,
 * typing "depot" yields one suggestion. Picking it sets the text, loads the place details, and the
 * submitted order's way point must reach the server with that street, house number, city and
 * coordinates. Then the new order is opened in the task screen and edited through its menu.
 * Searching "main" and picking the suggestion must move the same way point to the new address and
 * coordinates. Editing works only because allow_edit_way_point is enabled in the configuration.
 */
package com.galvoria.client.ui.Views.addressAutoComplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.activities.AchievementsTest;
import com.galvoria.client.ui.activities.EditWayPointActivity;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.create_order.CreateOrderActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Address search while adding an order from the drawer: part of an address typed into the address field brings the
 * matching address that the server holds into the drop-down; picking it loads its place (street, house number, city,
 * position), and the order that the driver submits reaches the server with that place. Editing the order (the
 * merchant's allow_edit_way_point) by the same search moves its way point to the place picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    @Test
    public void pickSuggestedAddress() throws Exception {
        JsonObject data = SignInTest.sample();
        // Needed only for the second half; the edit menu item is used on the new order.
        data.getAsJsonObject("configuration").addProperty("allow_edit_way_point", true);
        StubServer server = SignInTest.startServer(data);
        try {
            // Opens the drawer, taps the create-order item, and returns the started create-order
            // screen.
            Activity screen = AchievementsTest.fromDrawer(server, R.id.drawer_item_id_create_order, CreateOrderActivity.class);

            View form = screen.findViewById(R.id.edit_order_details);
            ((EditText) form.findViewById(R.id.customer_name)).setText("Robin New");
            ((EditText) form.findViewById(R.id.customer_phone)).setText("+15550777");
            AddressAutoCompleteTextView address = form.findViewById(R.id.address_autocomplete);
            // Focused before typing, as the field would be when a driver types in it.
            address.requestFocus();
            address.setText("depot");
            // Suggestions arrive asynchronously, so the test polls until the adapter holds exactly
            // one.
            assertTrue("address suggested", StartApp.waitFor(() -> address.getAdapter() != null && address.getAdapter().getCount() == 1));
            // Calls the click listener directly with position 0 and a null parent, skipping the
            // drop-down popup.
            address.getOnItemClickListener().onItemClick(null, address, 0, 0); // the driver picks the suggestion
            // The text is set at once; the place's details arrive later.
            assertEquals("1 Depot Rd, New York", address.getText().toString());
            // The order is submitted only after the place details load, so the way point carries
            // street, city and position.
            assertTrue("place loaded", StartApp.waitFor(() -> address.getAddressDetails() != null));
            screen.findViewById(R.id.btn_submit).performClick();

            JsonObject[] wayPoint = new JsonObject[1];
            // The assignment inside the lambda keeps the way point found by the last successful
            // poll.
            assertTrue("order on the server", StartApp.waitFor(() -> (wayPoint[0] = newWayPoint(server)) != null));
            assertEquals("1 Depot Rd, New York", wayPoint[0].get("address").getAsString());
            assertEquals("Depot Rd", wayPoint[0].get("street").getAsString());
            assertEquals("1", wayPoint[0].get("house_number").getAsString());
            assertEquals("New York", wayPoint[0].get("city").getAsString());
            // Coordinates are compared within 1e-6 degrees.
            assertEquals(40.7128, wayPoint[0].get("lat").getAsDouble(), 1e-6);
            assertEquals(-74.006, wayPoint[0].get("lng").getAsDouble(), 1e-6);

            // the driver edits the new order's address by search: the way point takes the picked place's position
            long taskId = wayPoint[0].get("task_id").getAsLong(), wayPointId = wayPoint[0].get("id").getAsLong();
            BringgApp app = (BringgApp) screen.getApplication();
            // The task screen reads the task from the content manager, so the test waits until the
            // new order has arrived there.
            assertTrue("order in the app", StartApp.waitFor(() -> app.getContentManager().getTaskById(taskId) != null));
            // The extras name the task and way point for the task screen to open.
            Activity task = StartApp.open(new Intent(screen, TaskActivity.class).putExtra("taskId", taskId)
                    .putExtra("way point id", wayPointId));
            shadowOf(task).clickMenuItem(R.id.action_item_edit_order);
            // The edit menu item starts the edit screen; started captures that intent from the
            // application's queue.
            Activity edit = StartApp.open(TaskActionsTest.started(EditWayPointActivity.class));
            AddressAutoCompleteTextView editAddress = edit.findViewById(R.id.address_autocomplete);
            editAddress.requestFocus();
            editAddress.setText("main");
            assertTrue("edit address suggested",
                    StartApp.waitFor(() -> editAddress.getAdapter() != null && editAddress.getAdapter().getCount() == 1));
            editAddress.getOnItemClickListener().onItemClick(null, editAddress, 0, 0);
            assertTrue("edit place loaded", StartApp.waitFor(() -> editAddress.getAddressDetails() != null));
            // Done on the edit screen submits the picked place for the existing way point.
            shadowOf(edit).clickMenuItem(R.id.action_done);
            assertTrue("way point moved",
                    StartApp.waitFor(() -> "12 Main St, New York".equals(newWayPoint(server).get("address").getAsString())));
            assertEquals(40.7153, newWayPoint(server).get("lat").getAsDouble(), 1e-6);
            assertEquals(-74.0094, newWayPoint(server).get("lng").getAsDouble(), 1e-6);
        } finally {
            server.stop();
        }
    }

    /** The way point of the task other than the sample ones, as the stand-in holds it, or null. */
    private static JsonObject newWayPoint(StubServer server) {
        // Any task id above 1003 is taken as not being in the sample data; the first such task's
        // first way point is returned.
        for (JsonElement t : SignInTest.state(server).getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().get("id").getAsLong() > 1003) return t.getAsJsonObject().getAsJsonArray("way_points").get(0).getAsJsonObject();
        }
        return null;
    }
}
