/*
 * Checks taking ownership of an unassigned order by scanning its code. The sample gains the two
 * ownership switches, a side-menu section holding one scan option, and task 1004 with user_id 0.
 * After the shift starts, the drawer's scan screen is opened through the achievements test's
 * helper, the code is entered, and the server's task is polled until its user_id becomes 1. The
 * activity's scannedDialog field is then watched open and closed, and Back returns to the list,
 * whose adapter must hold the task's id.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.create_order.CreateOrderTest;
import com.galvoria.client.ui.fragments.TaskListFragment;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Taking ownership by a scan (the merchant lets drivers take ownership, without approval, and puts Scan in the side
 * drawer): an order that no driver has, ORD-2001, is scanned under the drawer's Scan, and the server makes it the
 * driver's, and tells the app, so that the order shows in the task list once the driver is back there.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOwnershipTest {

    @Test
    public void scanUnassignedOrder() throws Exception {
        JsonObject data = SignInTest.sample();
        JsonObject config = data.getAsJsonObject("configuration");
        config.addProperty("allow_driver_to_take_ownership", true);
        config.addProperty("take_ownership_with_approval", false);
        // Gson's parseString is lenient, which is why the unquoted keys and single-quoted strings
        // in this literal are accepted.
        config.add("side_menu_features", JsonParser.parseString("{app_2_sidebar_configuration: {sections: [{options: [{type: 'scan'}]}]}}"));
        // Appended after the sample tasks so that its id, 1004, is new. user_id starts at 0, and
        // the assertion below waits for it to become 1.
        data.getAsJsonArray("tasks").add(JsonParser.parseString("{id: 1004, external_id: 'ORD-2001', title: 'Unassigned parcel', status: 0,"
                + " user_id: 0, way_points: [{id: 2006, address: '12 Main St, New York', lat: 40.7153, lng: -74.0094}]}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.startShift(server);
            DrawerScanActivity scan = (DrawerScanActivity) AchievementsTest.fromDrawer(list, R.id.drawer_item_id_scan, DrawerScanActivity.class);
            ScanActionTest.enterCode(scan, "ORD-2001");
            // The server's copy is polled rather than the screen, so this passes only once the
            // ownership change has reached the server.
            assertTrue("ownership taken", StartApp.waitFor(() -> TaskFlowTest.task(server, 1004).get("user_id").getAsLong() == 1));
            // The test reads scannedDialog straight from the activity, and non-null means the
            // success dialog is up.
            assertTrue("success shown", StartApp.waitFor(() -> scan.scannedDialog != null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // time passes: the success dialog closes by itself
            assertTrue("success dialog closed", StartApp.waitFor(() -> scan.scannedDialog == null));
            scan.onBackPressed();
            // The adapter is fetched once, but the lambda below rereads its groups on every poll,
            // so rows that arrive later are still seen.
            RunsAdapter rows = ((TaskListFragment) list.getSupportFragmentManager().findFragmentByTag("TaskListFragment")).runsAdapter;
            assertTrue("in the task list", StartApp.waitFor(() -> CreateOrderTest.shown(rows, 1004)));
        } finally {
            // Stopped in finally so that a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
