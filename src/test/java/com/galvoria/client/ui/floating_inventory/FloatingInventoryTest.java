package com.galvoria.client.ui.floating_inventory;

import static com.galvoria.client.ui.activities.UpdateInventoryTest.inRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.AchievementsTest;
import com.galvoria.client.ui.activities.ScanActionTest;
import com.galvoria.client.ui.barcode.ScannerFragment;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import evlaria.connection.realtime.RealtimeTest;
import stubserver.StubServer;

/**
 * Floating inventory (the merchant's floating_inventory_configuration enabled): the drawer's floating inventory lists
 * the cooler box that the driver holds; the driver scans the hand truck's serial and the server gives its custody to
 * the driver, then scans the cooler box's serial and gives it back (the answer comes while the screen is in the
 * background; back in front, the screen shows it and hides its progress bar). An order then comes that carries the hand
 * truck: the hand truck leaves the list, and the pallet to collect stays listed.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingInventoryTest {

    @Test
    public void takeCustodyByScan() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("floating_inventory_configuration", JsonParser.parseString("{enabled: true}"));
        data.getAsJsonArray("floating_inventories").add(JsonParser.parseString("{id: 5003, serial_number: 'SN-5003', inventory_id: 5103,"
                + " name: 'Pallet', sku: 'PAL-1', quantity: 1, custody: 0, user_id: null}"));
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
            // the cooler box that the driver holds goes back; the screen goes to the background before the answer comes
            ScannerFragment.ScannerViewModel scans = new ViewModelProvider((FragmentActivity) screen).get(ScannerFragment.ScannerViewModel.class);
            Object sent = scans.getScanData().getValue();
            View add = screen.findViewById(R.id.inventory_product_add_button);
            ((TextView) screen.findViewById(R.id.inventory_product_code_text)).setText("SN-5001");
            if (add.isShown()) add.performClick(); // else the field sends it after half a second
            for (int i = 0; i < 600 && scans.getScanData().getValue() == sent; i++) { // the main thread's tasks up to the scan's
                if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(50); else shadowOf(Looper.getMainLooper()).runOneTask();
            }
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
            assertTrue("custody revoked", StartApp.waitFor(() -> item(server, 5001).get("custody").getAsInt() == 0));
            StartApp.waitFor(() -> false, 10); // the answer comes while the screen is in the background
            ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performResume", // back in front, as Android resumes it
                    ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
            assertTrue("answer shown back in front", StartApp.waitFor(() -> {
                Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(FloatingInventoryScanResultDialog.TAG);
                return shown != null && shown.requireArguments().getInt("message") == R.string.floating_inventory_scan_unload_success_message;
            }));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse("no scan waiting", screen.findViewById(R.id.floating_inventory_activity_progress).isShown());

            assertTrue("realtime subscribed", StartApp.waitFor(((BringgApp) screen.getApplication()).getSDKClientInstance()::isSubscribed));
            RealtimeTest.admin(server, "{\"id\":1005,\"title\":\"Hand truck for Sam\",\"status\":1,\"user_id\":1,\"customer_id\":501,"
                    + "\"customer\":{\"id\":501,\"name\":\"Sam Customer\",\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0},"
                    + "\"way_points\":[{\"id\":2011,\"customer_id\":501,\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0}],"
                    + "\"task_inventories\":[{\"id\":4005,\"inventory_id\":5102,\"way_point_id\":2011,\"name\":\"Hand truck\","
                    + "\"quantity\":0,\"original_quantity\":1,\"scan_string\":\"SN-5002\"}]}");
            assertTrue("hand truck goes with the order",
                    StartApp.waitFor(() -> inRow(screen, "Hand truck", R.id.floating_inventory_pending_scan_label) == null));
            View pallet = inRow(screen, "Pallet", R.id.floating_inventory_pending_scan_label);
            assertTrue("pallet still to collect", pallet != null && pallet.isShown());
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
