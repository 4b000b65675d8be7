/*
 * Runs cluster pickup with cluster task actions switched on and a check-out note action on task
 * 1001, then checks that confirming the pickup leaves that order's chosen way point not done. It
 * reuses ClusterPickupTest.openPickup to reach the pickup list, ticks rows by the task ids in the
 * fragment's item list, and taps the checkout button and the dialog's positive button. The result
 * is read from the activity's local copy of the task, not from the server.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.fragments.PickupListFragment;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Cluster pickup with the merchant's cluster actions on (a class of its own: the app starts once a process). One
 * order holds a check-out action that runs on its own (a note); the driver ticks that order's way point and another
 * order's, taps Done and Yes: the pickup waits for the note, so the order with the note is not checked out.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterPickupActionsTest {

    @Test
    public void orderWithCheckoutActionLeftOpen() throws Exception {
        JsonObject data = SignInTest.sample();
        // Cluster mode type 1 and the cluster-actions flag are set on the sample before
        // startServer receives the data.
        data.getAsJsonObject("configuration").add("cluster_mode", JsonParser.parseString("{enabled: true, type: 1}"));
        data.getAsJsonObject("configuration").add("feature_flags", JsonParser.parseString("{android_support_cluster_task_actions: true}"));
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("action_data").add(JsonParser.parseString(
                "{id: 3006, title: 'Note at check-out', value: 'take_note', rule: 8, way_point_type: 2}"));
        StubServer server = SignInTest.startServer(data);
        try {
            PickupActivity pickup = ClusterPickupTest.openPickup(server);
            ListView rows = pickup.findViewById(R.id.check_list);
            PickupListFragment fragment = (PickupListFragment) pickup.getSupportFragmentManager().findFragmentById(R.id.container);
            // Waits for at least three rows before ticking.
            assertTrue("rows", StartApp.waitFor(() -> rows.getChildCount() > 2));
            long withNote = 0;
            for (int i = 0; i < rows.getChildCount(); i++) { // the first way point of the order with the note, and another order's
                // Items are read by the same index as the on-screen rows, which assumes the list
                // shows its rows from the top in item order.
                PickupListFragment.WaypointPickupItem item = fragment.pickupItemList.get(i);
                // Since && binds tighter than ||, this reads as the first row of task 1001 (while
                // withNote is still 0) or any shown row of task 1002; withNote then keeps that
                // first 1001 way point's id.
                if (item.taskId == 1001 && withNote == 0 || item.taskId == 1002) {
                    rows.getChildAt(i).findViewById(R.id.checkbox_pickup_done).performClick();
                    if (item.taskId == 1001) withNote = item.wayPointId;
                }
            }
            pickup.findViewById(R.id.button_checkout).performClick();
            // The latest dialog is the confirmation raised by the checkout button, and its
            // positive button confirms.
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue("pickup closed", StartApp.waitFor(pickup::isFinishing));
            // The way point is looked up by the id remembered while ticking, on the app's local
            // task.
            assertFalse("the order with the note left open", pickup.getLocalTask(1001).getWayPointById(withNote).isDone());
        } finally {
            server.stop();
        }
    }
}
