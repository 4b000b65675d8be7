/*
 * Collects cash at the customer for task 1001, checks the payment the server records and then that
 * Done completes the task. arriveAtCustomer, also used by CollectTipTest, drives the task through
 * Start, the depot's Arrived and Done and the customer's check-in, each tap waiting for the server
 * to match a predicate. The cash screen is opened from the picked action, and its amount and title
 * are read before collecting.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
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
 * Cash on delivery: task 1001 has 42.50 left to be paid and a "take_cash" action at its last way point. Arrived at the
 * customer, the driver picks "Collect cash", sees the amount and collects it; the server holds the payment on the task
 * and nothing is left to be paid, and the request queue goes on to send the way point's Done.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCashTest {

    @Test
    public void collectCashAtCustomer() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = arriveAtCustomer(server);

            // Picking the action starts the cash screen; started() fetches the intent for
            // CollectCashActivity, which StartApp.open brings up.
            TaskActionsTest.pickAction(screen, CUSTOMER, "Collect cash");
            Activity cash = StartApp.open(TaskActionsTest.started(CollectCashActivity.class));
            assertEquals("42.50", ((TextView) cash.findViewById(R.id.cash_amount_label_value)).getText().toString());
            assertEquals("Cash amount", ((TextView) cash.findViewById(R.id.cash_amount_label_title)).getText().toString());
            cash.findViewById(R.id.collect_cash_button).performClick();

            // Waits until the task has payments and left_to_be_paid is exactly 0; comparing the
            // double with == works here because 0 is represented exactly.
            assertTrue("cash stored", StartApp.waitFor(() -> {
                JsonObject t = task(server, 1001);
                return t.has("payments") && t.get("left_to_be_paid").getAsDouble() == 0;
            }));
            JsonObject payment = task(server, 1001).getAsJsonArray("payments").get(0).getAsJsonObject();
            assertEquals("cash", payment.get("kind").getAsString());
            // The tolerance of 0.001 compares the stored amount with 42.5 without depending on
            // exact floating-point equality.
            assertEquals(42.5, payment.get("amount").getAsDouble(), 0.001);
            // 2002 is the way point the depot's Done made active in arriveAtCustomer, so the
            // payment is tied to the customer stop.
            assertEquals(2002, payment.get("way_point_id").getAsLong());
            // Done is tapped only after the payment is stored, and the wait succeeds once the
            // server's status reads 4.
            tap(server, screen, CUSTOMER, "Done", t -> t.get("status").getAsInt() == 4);
        } finally {
            server.stop();
        }
    }

    /**
     * Signs in, starts the shift, accepts the new orders and drives task 1001 to its customer (Start, the depot's Arrived
     * and Done, the customer's Arrived); returns the task's screen.
     */
    public static Activity arriveAtCustomer(StubServer server) throws Exception {
        // The customer's check-in button is expected to read Arrived here.
        return arriveAtCustomer(server, "Arrived");
    }

    /** As {@link #arriveAtCustomer(StubServer)}, where the customer's check-in button reads this label. */
    public static Activity arriveAtCustomer(StubServer server, String arrive) throws Exception {
        // Only the check-in label varies; the depot's Done must wait for active_way_point_id 2002
        // before the customer page's button can be tapped.
        Activity screen = TaskFlowTest.openAcceptedTask(server);
        tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
        tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
        tap(server, screen, DEPOT, "Done", t -> t.get("active_way_point_id").getAsLong() == 2002);
        tap(server, screen, CUSTOMER, arrive, t -> t.get("status").getAsInt() == 3);
        return screen;
    }
}
