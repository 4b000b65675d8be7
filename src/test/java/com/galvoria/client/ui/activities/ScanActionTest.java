/*
 * Checks a scan way-point action end to end. With scan_code_unique on and the milk's quantity set
 * to 1, the test reaches the customer via CollectCashTest.arriveAtCustomer, picks "Scan items",
 * opens the started ScanActionActivity and enters the milk's code. It then reads the server's task
 * for the stored scan, the scan's inventory link and the scanned flag, and waits for the quantity
 * to reach 2. enterCode is public and static, so it can be called from outside this class.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A scan as a way point action: task 1001 has a "take_scan" action at its last way point, where its items are. Arrived
 * at the customer, the driver picks "Scan items" and enters the milk's code; the server keeps the scan on the task and
 * marks the milk scanned. The scan codes are unique (scan_code_unique), so the one scan applies the whole milk: one of
 * two was applied before, and the server then holds two.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActionTest {

    @Test
    public void scanItemAtCustomer() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("scan_code_unique", true);
        // The milk is seeded with one applied; the whole-milk scan must bring it to 2.
        milk(data.getAsJsonArray("tasks").get(0).getAsJsonObject()).addProperty("quantity", 1);
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server);

            TaskActionsTest.pickAction(screen, CUSTOMER, "Scan items");
            // TaskActionsTest.started finds the queued start of ScanActionActivity, which
            // StartApp.open then creates.
            Activity scan = StartApp.open(TaskActionsTest.started(ScanActionActivity.class));
            enterCode(scan, "MILK-0001");

            assertTrue("scan stored", StartApp.waitFor(() -> task(server, 1001).has("scans")));
            JsonObject stored = task(server, 1001).getAsJsonArray("scans").get(0).getAsJsonObject();
            assertEquals("MILK-0001", stored.get("scan_string").getAsString());
            assertEquals(4001, stored.get("task_inventory_id").getAsLong());
            assertTrue(task(server, 1001).getAsJsonArray("task_inventories").get(0).getAsJsonObject().get("scanned").getAsBoolean());
            // This is waited for separately, because the quantity may change after the scan itself
            // is stored.
            assertTrue("milk applied whole", StartApp.waitFor(() -> milk(task(server, 1001)).get("quantity").getAsInt() == 2));
        } finally {
            server.stop();
        }
    }

    private static JsonObject milk(JsonObject task) {
        // The milk is the first entry of task_inventories, both in the seed and in the server's
        // copy.
        return task.getAsJsonArray("task_inventories").get(0).getAsJsonObject();
    }

    /** Types the code into the scanner's field, which submits it by itself after a pause, or taps Apply where shown. */
    public static void enterCode(Activity scan, String code) throws Exception {
        ((TextView) scan.findViewById(R.id.inventory_product_code_text)).setText(code);
        // A condition that never holds makes waitFor a fixed pause, long enough for the field's
        // own delayed submit to run.
        StartApp.waitFor(() -> false, 10);
        // If the add button still shows, the code was not submitted by itself, so Apply is tapped.
        if (scan.findViewById(R.id.inventory_product_add_button).isShown()) {
            scan.findViewById(R.id.inventory_product_add_button).performClick();
        }
    }
}
