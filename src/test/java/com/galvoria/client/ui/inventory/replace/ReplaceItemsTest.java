/*
 * Seeds three single-quantity milk spares into floating inventory, arrives at task 1001's
 * customer, and drives the item editor. setQuantity opens the milk row and picks a quantity
 * choice, tap selects a spare by its serial, and shown and item read the screen and the server.
 * The first pass rejects the milk and cancels the replacement, then checks that no spare was
 * added. The second pass rejects again and applies two spares. The test then waits for the SDK's
 * request queue to drain before counting the task's items, so a duplicate send would still be
 * counted.
 */
package com.galvoria.client.ui.inventory.replace;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.clickable;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static com.galvoria.client.ui.activities.UpdateInventoryTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.activities.CollectCashTest;
import com.galvoria.client.ui.inventory.UpdateAndAssignInventoryActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import evlaria.content.floating_inventory.FloatingInventoryData;
import stubserver.StubServer;

/**
 * Replacing rejected items with spares (floating inventory enabled; the driver holds three spare milks): at task
 * 1001's customer the driver edits the items and rejects both milks; the replace screen lists the spares, and picking
 * all three shows that two may be picked; Cancel leaves the milk rejected. Accepted and rejected again, the milk is
 * replaced with two spares: the stand-in holds a single-quantity milk with each one's serial, and they leave the
 * driver's floating inventory. Each of the two new items is sent once: the stand-in holds exactly two.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceItemsTest {

    @Test
    public void replaceRejectedMilkWithSpares() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("floating_inventory_configuration", JsonParser.parseString("{enabled: true}"));
        // the hand truck is missing, so no notice of items to collect takes the room of the short screen's item list
        data.getAsJsonArray("floating_inventories").get(1).getAsJsonObject().addProperty("missing", true);
        // Ids 6001 to 6003 give serials SN-6001 to SN-6003. Each spare has quantity 1 and shares
        // inventory_id 4101 with the task's milk, the id that item() uses to find it.
        for (int id = 6001; id <= 6003; id++) {
            data.getAsJsonArray("floating_inventories").add(JsonParser.parseString("{id: " + id + ", serial_number: 'SN-" + id
                    + "', inventory_id: 4101, name: 'Milk', sku: 'MILK-1', quantity: 1, custody: 2, user_id: 1}"));
        }
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server);
            assertTrue("edit items", StartApp.waitFor(() -> inPage(screen, CUSTOMER, R.id.inventory_edit_button).isShown()));
            inPage(screen, CUSTOMER, R.id.inventory_edit_button).performClick();
            Activity items = StartApp.open(TaskActionsTest.started(UpdateAndAssignInventoryActivity.class));

            // The none choice rejects the whole milk quantity, 2 by the later check, so at most
            // two spares may be picked.
            setQuantity(items, R.id.qty_selection_none);
            for (int id = 6001; id <= 6003; id++) tap(items, "SN-" + id);
            // Three spares were tapped against two rejected, so the over-selection message must
            // appear.
            assertTrue("over-selection", StartApp.waitFor(() -> shown(items, "You can select up to 2 items")));
            items.findViewById(R.id.floating_inventory_selection_cancel).performClick();
            // The cancel button leaving the view tree shows that the replace screen closed.
            assertTrue("replace screen closed", StartApp.waitFor(() -> items.findViewById(R.id.floating_inventory_selection_cancel) == null));
            assertTrue("milk rejected", StartApp.waitFor(() -> item(server, "4101").has("rejected_quantity")
                    && item(server, "4101").get("rejected_quantity").getAsInt() == 2));
            // After Cancel, no spare has been added to the task.
            assertNull(item(server, "SN-6001"));

            // Choosing all and then none rejects the milk again, so the replace screen opens with
            // no spare picked.
            setQuantity(items, R.id.qty_selection_all);
            setQuantity(items, R.id.qty_selection_none);
            tap(items, "SN-6001");
            tap(items, "SN-6002");
            // No wait is needed here, since tap already waited for each spare before clicking it.
            assertTrue("apply", shown(items, "Replace 2 of 2 items"));
            items.findViewById(R.id.floating_inventory_selection_apply).performClick();
            assertTrue("spares on the task", StartApp.waitFor(() -> item(server, "SN-6001") != null && item(server, "SN-6002") != null));
            // Each replacement is a single-quantity item, so its original_quantity is 1.
            assertEquals(1, item(server, "SN-6002").get("original_quantity").getAsInt());
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            // Waits for the SDK's pending request count to reach zero, so any duplicate send has
            // reached the server before the count below.
            assertTrue("queue sent", StartApp.waitFor(() -> app.getSdkInstance().requestQueueExecutor.getPendingRequestCount() == 0));
            int replacements = 0;
            for (JsonElement e : task(server, 1001).getAsJsonArray("task_inventories")) {
                // A replacement is recognised by a scan_string starting with SN-, the prefix of
                // every seeded serial.
                if (e.getAsJsonObject().get("scan_string").getAsString().startsWith("SN-")) replacements++;
            }
            assertEquals("new items, each sent once", 2, replacements);
            FloatingInventoryData held = app.getSdkInstance().floatingInventoryData;
            // The app's local floating inventory has lost 6001 and 6002 but still holds 6003, the
            // spare that was not picked.
            assertTrue("spares used", held.getItem(6001) == null && held.getItem(6002) == null && held.getItem(6003) != null);
            String left = SignInTest.state(server).getAsJsonArray("floating_inventories").toString();
            // Searching the serialized array's text is enough, since each serial appears only in
            // its own entry.
            assertTrue("spares left the driver's floating inventory", !left.contains("SN-6001") && !left.contains("SN-6002") && left.contains("SN-6003"));
        } finally {
            server.stop();
        }
    }

    /** Taps the milk's row and then its quantity choice with this id. */
    private static void setQuantity(Activity items, int choice) throws Exception {
        View[] v = new View[1];
        // The quantity choice is looked up only after the row is clicked, and it must also be
        // shown before it is clicked.
        assertTrue("milk listed", StartApp.waitFor(() -> (v[0] = inRow(items, "Milk", R.id.inventory_list_item_viewholder_root)) != null));
        v[0].performClick();
        assertTrue("milk's quantity choice", StartApp.waitFor(() -> (v[0] = inRow(items, "Milk", choice)) != null && v[0].isShown()));
        v[0].performClick();
    }

    /** Waits for the spare with this serial and taps its row. */
    private static void tap(Activity items, String serial) throws Exception {
        View[] v = new View[1];
        // clickable searches the whole window for a view with this text and returns it, or null
        // while none is there yet.
        assertTrue(serial + " shown", StartApp.waitFor(() -> (v[0] = clickable(items.getWindow().getDecorView(), serial)) != null));
        v[0].performClick();
    }

    private static boolean shown(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Any shown view counts, including one whose text only contains the argument in any case,
        // since findViewsWithText matches that way.
        return found.stream().anyMatch(View::isShown);
    }

    /** Task 1001's item with this inventory id or serial, as the stand-in holds it. */
    private static JsonObject item(StubServer server, String idOrSerial) {
        for (JsonElement e : task(server, 1001).getAsJsonArray("task_inventories")) {
            JsonObject i = e.getAsJsonObject();
            // Either field may match, so the rejected milk is found by inventory id 4101 and a
            // replacement by its serial. Returns null when nothing matches.
            if (idOrSerial.equals(i.get("inventory_id").getAsString()) || idOrSerial.equals(i.get("scan_string").getAsString())) return i;
        }
        return null;
    }
}
