package com.galvoria.client.ui.floating_inventory;

import static com.galvoria.client.ui.activities.UpdateInventoryTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.AchievementsTest;
import com.galvoria.client.ui.activities.ScanActionTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Floating inventory (the merchant's floating_inventory_configuration enabled): the drawer's floating inventory lists
 * the cooler box that the driver holds; the driver scans the hand truck's serial and the server gives its custody to
 * the driver, then scans the cooler box's serial and gives it back.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingInventoryTest {

    @Test
    public void takeCustodyByScan() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("floating_inventory_configuration", JsonParser.parseString("{enabled: true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = AchievementsTest.fromDrawer(server, R.id.drawer_item_id_floating_inventory_list, FloatingInventoryListActivity.class);

            assertTrue("held item listed", StartApp.waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                screen.getWindow().getDecorView().findViewsWithText(found, "Cooler box", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));
            assertEquals("Floating inventory", screen.getTitle().toString());
            assertEquals("Pending scan", ((TextView) inRow(screen, "Hand truck", R.id.floating_inventory_pending_scan_label)).getText().toString());
            ScanActionTest.enterCode(screen, "SN-5002");
            assertTrue("custody taken", StartApp.waitFor(() -> item(server, 5002).get("custody").getAsInt() == 2));
            assertEquals(1, item(server, 5002).get("user_id").getAsLong());
            ScanActionTest.enterCode(screen, "SN-5001"); // the cooler box that the driver holds goes back
            assertTrue("custody revoked", StartApp.waitFor(() -> item(server, 5001).get("custody").getAsInt() == 0));
        } finally {
            server.stop();
        }
    }

    private static JsonObject item(StubServer server, long id) {
        for (JsonElement e : SignInTest.state(server).getAsJsonArray("floating_inventories")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }
}
