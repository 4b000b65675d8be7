package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.adapters.inventory.InventoriesPackage;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import evlaria.models.InventoryItem;
import evlaria.models.tasks.Task;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Editing a way point's items: task 1001 has an "edit_inventory" action at its customer, where two milks and a bread
 * are to be delivered. Arrived at the customer, the driver picks "Edit items", taps the milk and delivers all of it; the
 * server's milk item then has its full quantity (the app sends it with PATCH). The list needs nothing more (no
 * approval, no full delivery), so Back leaves it. A package of items there, one of them done in part and one not yet,
 * does not count as having all of its items applied.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInventoryTest {

    @Test
    public void deliverAllOfAnItem() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server);
            TaskActionsTest.pickAction(screen, CUSTOMER, "Edit items");
            Activity items = StartApp.open(TaskActionsTest.started(UpdateInventoryActivity.class));

            View[] row = new View[1];
            assertTrue("milk listed", StartApp.waitFor(() -> (row[0] = inRow(items, "Milk", R.id.inventory_list_item_viewholder_root)) != null));
            row[0].performClick();
            View[] all = new View[1];
            assertTrue("milk's quantity choice", StartApp.waitFor(() -> (all[0] = inRow(items, "Milk", R.id.qty_selection_all)) != null && all[0].isShown()));
            all[0].performClick();
            assertTrue("milk delivered", StartApp.waitFor(() -> {
                JsonObject milk = task(server, 1001).getAsJsonArray("task_inventories").get(0).getAsJsonObject();
                return milk.get("quantity").getAsInt() == 2;
            }));
            items.onBackPressed();
            assertTrue("Back leaves the list", StartApp.waitFor(items::isFinishing));

            // a package at the customer (its row when the items wait for approval): cups, done in part (the red ones
            // delivered, the blue ones rejected), and plates not delivered yet; not all of its items are done
            Task task = ((BringgApp) items.getApplication()).getContentManager().getTaskById(1001);
            JSONArray json = new JSONArray("["
                    + "{id: 4011, way_point_id: 2002, name: 'Cups', quantity: 1, original_quantity: 2, rejected_quantity: 1},"
                    + "{id: 4012, way_point_id: 2002, name: 'Red cups', quantity: 1, original_quantity: 1, parent_task_inventory_id: 4011},"
                    + "{id: 4013, way_point_id: 2002, name: 'Blue cups', quantity: 0, original_quantity: 1, rejected_quantity: 1,"
                    + " parent_task_inventory_id: 4011},"
                    + "{id: 4014, way_point_id: 2002, name: 'Plates', quantity: 0, original_quantity: 1},"
                    + "{id: 4015, way_point_id: 2002, name: 'Paper plates', quantity: 0, original_quantity: 1, parent_task_inventory_id: 4014}]");
            for (int i = 0; i < json.length(); i++) {
                json.getJSONObject(i).put("note", "").put("sku", "").put("external_id", "").put("scan_string", ""); // as the server sends them
            }
            List<InventoryItem> packed = InventoryItem.parseJsonInventories(json);
            assertFalse("package not all applied",
                    new InventoriesPackage(task, task.getWayPointById(2002), packed).allSubInventoriesFullyApplied());
        } finally {
            server.stop();
        }
    }

    /** The view with this id in the list row that shows this text. */
    public static View inRow(Activity screen, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.findViewById(id) != null) return p.findViewById(id);
            }
        }
        return null;
    }
}
