/*
 * Checks editing an item's delivered quantity. The shared arrive-at-customer helper brings task
 * 1001 to its customer's stop, the "Edit items" action is picked, and the activity that the action
 * started is opened. Milk's row is found through inRow and tapped to show its quantity choice, and
 * then the all option is tapped. The test polls the server's first task inventory for quantity 2
 * and checks that Back finishes the screen.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Editing a way point's items: task 1001 has an "edit_inventory" action at its customer, where two milks and a bread
 * are to be delivered. Arrived at the customer, the driver picks "Edit items", taps the milk and delivers all of it; the
 * server's milk item then has its full quantity (the app sends it with PATCH). The list needs nothing more (no
 * approval, no full delivery), so Back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInventoryTest {

    @Test
    public void deliverAllOfAnItem() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server);
            TaskActionsTest.pickAction(screen, CUSTOMER, "Edit items");
            // started takes the intent that picking the action launched, so the test opens exactly
            // the screen the action asked for.
            Activity items = StartApp.open(TaskActionsTest.started(UpdateInventoryActivity.class));

            View[] row = new View[1];
            // The one-element array lets the lambda hand the found row out of the wait, since a
            // lambda cannot assign a local variable.
            assertTrue("milk listed", StartApp.waitFor(() -> (row[0] = inRow(items, "Milk", R.id.inventory_list_item_viewholder_root)) != null));
            row[0].performClick();
            View[] all = new View[1];
            // The quantity choice appears only after the row is tapped, so the view must be both
            // found and shown.
            assertTrue("milk's quantity choice", StartApp.waitFor(() -> (all[0] = inRow(items, "Milk", R.id.qty_selection_all)) != null && all[0].isShown()));
            all[0].performClick();
            assertTrue("milk delivered", StartApp.waitFor(() -> {
                // The first task_inventories entry is taken to be the milk, and 2 is the full
                // quantity of two milks.
                JsonObject milk = task(server, 1001).getAsJsonArray("task_inventories").get(0).getAsJsonObject();
                return milk.get("quantity").getAsInt() == 2;
            }));
            items.onBackPressed();
            // isFinishing turns true as soon as finish is called, so the wait passes without the
            // activity being destroyed.
            assertTrue("Back leaves the list", StartApp.waitFor(items::isFinishing));
        } finally {
            // Stopped in finally so a failed wait still frees the server.
            server.stop();
        }
    }

    /** The view with this id in the list row that shows this text. */
    public static View inRow(Activity screen, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Returns the id's view from the first ancestor of a match that contains one. Because
            // matching is by contained text, "Milk" also finds longer texts that include it.
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.findViewById(id) != null) return p.findViewById(id);
            }
        }
        return null;
    }
}
