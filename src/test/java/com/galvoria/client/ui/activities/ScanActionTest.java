package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * Scanning as a way point action: task 1001 carries a "take_scan" action and an item with the code PKG-1 at the
 * depot. Arrived there, the driver picks the scan from the actions, enters the code by hand, and the scan reaches the
 * server with the item it matched.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActionTest {

    @Test
    public void scanReachesServer() throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/sample.json"))).getAsJsonObject();
        JsonObject sample = data.getAsJsonArray("tasks").get(0).getAsJsonObject();
        sample.getAsJsonArray("action_data").add(JsonParser.parseString(
                "{id: 3002, title: 'Scan the items', value: 'take_scan', rule: 0, way_point_type: 1}"));
        sample.add("task_inventories", JsonParser.parseString(
                "[{id: 8001, task_id: 1001, way_point_id: 2001, name: 'Milk crate', external_id: 'MILK-1', quantity: 1, original_quantity: 1, price: 0, note: '', scan_string: 'PKG-1'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
            TaskActionsTest.pickAction(screen, "Scan the items");
            Activity scan = StartApp.open(TaskActionsTest.requested(screen, ScanActionActivity.class));

            DrawerScanTest.scanByHand(scan, "PKG-1");
            assertTrue("scan on the server", StartApp.waitFor(() -> {
                JsonObject task = task(server, 1001);
                for (JsonElement s : task.has("scans") ? task.getAsJsonArray("scans") : new com.google.gson.JsonArray()) {
                    if ("PKG-1".equals(s.getAsJsonObject().get("scan_string").getAsString())
                            && s.getAsJsonObject().get("task_inventory_id").getAsLong() == 8001) return true;
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }
}
