/*
 * Opens the drawer's Scan for a merchant in cluster mode type 2 and checks that it finds an item
 * by its code. Task 1001 gains one inventory entry whose scan_string is PKG-1. After the orders
 * are accepted, the drawer item must start DrawerScanActivity with the group buttons hidden. The
 * code is entered through ScanActionTest.enterCode, and shows() is polled for the item's name on
 * the screen or in its dialogs.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The side menu's scan: the merchant works in cluster mode (type 2), which gives the drawer its Scan, and task 1001
 * carries an item with the code PKG-1; on shift, with the orders accepted, the driver opens Scan from the drawer (the
 * plain scan, without the group mode's buttons), enters the code by hand, and the scan screen names the item it found.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScanTest {

    @Test
    public void scanFindsItem() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("cluster_mode", JsonParser.parseString("{enabled: true, type: 2}"));
        // The external_id differs from the scan_string, so finding Milk crate after entering PKG-1
        // means the entry was matched by its scan_string.
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().add("task_inventories", JsonParser.parseString(
                "[{id: 8001, task_id: 1001, way_point_id: 2001, name: 'Milk crate', external_id: 'MILK-1', quantity: 1, original_quantity: 1, price: 0, note: '', scan_string: 'PKG-1'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            // Drains the screens started while accepting, so the next intent read is the one the
            // Scan item starts.
            while (shadowOf(list).getNextStartedActivity() != null) { } // screens started before
            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_scan).performClick();
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(DrawerScanActivity.class.getName(), next.getComponent().getClassName());
            Activity scan = StartApp.open(next);
            // Each of the four group-mode views must not be shown; isShown is false also when an
            // ancestor is hidden.
            for (int button : new int[] {R.id.btnGroupMode, R.id.btnNormalMode, R.id.group_items, R.id.reset_group}) {
                assertFalse("no group buttons", scan.findViewById(button).isShown());
            }

            ScanActionTest.enterCode(scan, "PKG-1");
            assertTrue("item found", StartApp.waitFor(() -> shows(scan, "Milk crate")));
        } finally {
            server.stop();
        }
    }

    /** Whether the screen or a dialog that it shows has a view showing this text. */
    public static boolean shows(Activity screen, String text) {
        // Collects matching views from the activity's window and from every dialog still showing,
        // then accepts the text only if at least one of those views is shown.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.stream().anyMatch(View::isShown);
    }
}
