/*
 * Exercises the cluster pickup list for a merchant in cluster mode type 1, using the sample's
 * orders, and provides openPickup, which ClusterPickupActionsTest also uses. The test checks that
 * each shown row has its done box and not the mock box, opens the first row's stop page and reads
 * its money rows through TaskFlowTest, then ticks only the first row and taps checkout. It
 * confirms the dialog and expects only the ticked item's way point to gain a done key on the
 * server. wayPoint finds the server's way point for a pickup item by task id and way point id.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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

import evlaria.models.tasks.Task;
import stubserver.StubServer;

/**
 * Cluster pickup: the merchant works in cluster mode type 1, so the accepted orders, picked up close to each other,
 * stand in the task list as one cluster, which opens the pickup list of their way points. A row opens its order's stop
 * page, whose amounts each stand beside their label. Each row has one box;
 * ticking the first row's box and tapping Done with the other rows not ticked asks first, and Yes checks out the
 * ticked row's way point alone on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClusterPickupTest {

    @Test
    public void pickTickedOrders() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("cluster_mode", JsonParser.parseString("{enabled: true, type: 1}"));
        StubServer server = SignInTest.startServer(data);
        try {
            PickupActivity pickup = openPickup(server);
            ListView rows = pickup.findViewById(R.id.check_list);
            PickupListFragment fragment = (PickupListFragment) pickup.getSupportFragmentManager().findFragmentById(R.id.container);
            // At least two rows are needed, one to tick and one to leave unticked.
            assertTrue("rows", StartApp.waitFor(() -> rows.getChildCount() > 1));
            for (int i = 0; i < rows.getChildCount(); i++) { // the rows on the screen
                assertTrue("the row's box", rows.getChildAt(i).findViewById(R.id.checkbox_pickup_done).isShown());
                assertFalse("no second box", rows.getChildAt(i).findViewById(R.id.checkbox_pickup_mock).isShown());
            }
            // Clicking the row itself, not its box, starts the stop page; its intent is taken from
            // the pickup's shadow and opened.
            rows.getChildAt(0).performClick(); // the row's stop page
            Activity stop = StartApp.open(shadowOf(pickup).getNextStartedActivity());
            assertTrue("stop page's money", StartApp.waitFor(() -> {
                // The pricing layout is searched in the stop page's depot page, and null means
                // that page is not built yet.
                View pricing = TaskFlowTest.inPage(stop, TaskFlowTest.DEPOT, R.id.pricing_layout);
                return pricing != null && pricing.isShown();
            }));
            TaskFlowTest.moneyRowsRead(stop, TaskFlowTest.DEPOT);
            // The items are captured before ticking: index 0 is the row ticked below and index 1
            // the row left alone, paired with the screen rows by position.
            PickupListFragment.WaypointPickupItem ticked = fragment.pickupItemList.get(0), left = fragment.pickupItemList.get(1);
            rows.getChildAt(0).findViewById(R.id.checkbox_pickup_done).performClick();
            pickup.findViewById(R.id.button_checkout).performClick();

            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The title must match exactly, so a dialog with other wording fails this check.
            assertTrue("asks before finishing", ask != null && ask.isShowing()
                    && "Not all orders were picked up".equals(shadowOf(ask).getTitle().toString()));
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The done key on the server's way point is the sign; the other way point is read
            // once, right after the ticked one has it.
            assertTrue("ticked order picked up", StartApp.waitFor(() -> wayPoint(server, ticked).has("done")));
            assertFalse("other order left", wayPoint(server, left).has("done"));
        } finally {
            server.stop();
        }
    }

    /** Accepts the new orders, then taps the cluster's row in the task list: its pickup list opens. */
    static PickupActivity openPickup(StubServer server) throws Exception {
        // The orders are accepted first, and the content manager's cluster list is then polled
        // until it has an entry.
        TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
        Task[] cluster = new Task[1];
        // The assignment inside the condition stores the first cluster task for use outside the
        // lambda; the null check only passes it through.
        assertTrue("cluster listed", StartApp.waitFor(() -> !list.getContentManager().getClusterTasks().isEmpty()
                && (cluster[0] = list.getContentManager().getClusterTasks().get(0)) != null));
        // Drains the intents already recorded, so the next one read is the pickup screen started
        // by onItemChosen.
        while (shadowOf(list).getNextStartedActivity() != null) { } // screens started before
        list.onItemChosen(cluster[0]); // what a tap on the cluster's row calls
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PickupActivity.class.getName(), next.getComponent().getClassName());
        return (PickupActivity) StartApp.open(next);
    }

    private static JsonObject wayPoint(StubServer server, PickupListFragment.WaypointPickupItem item) {
        // Scans the task's way_points for the item's id; when none matches an AssertionError fails
        // the test rather than returning null.
        for (var w : TaskFlowTest.task(server, item.taskId).getAsJsonArray("way_points")) {
            if (w.getAsJsonObject().get("id").getAsLong() == item.wayPointId) return w.getAsJsonObject();
        }
        throw new AssertionError("no way point " + item.wayPointId);
    }
}
