/*
 * Adds a tip at the customer for task 1001 and checks the stored payment, reaching the customer
 * through CollectCashTest.arriveAtCustomer. The tip screen must hide its signature pad. The other
 * amount is entered as 7.50 and submitted while the default locale is German. The test then polls
 * the server for payments, checks kind, tip and way point, and taps Done.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A tip: task 1001 has a "take_tip" action at its last way point (cash tips, no signature). Arrived at the customer,
 * the driver picks "Add a tip" (the screen shows no signature pad), types another amount (with a dot, on a phone set to
 * German) and submits; the server holds the tip on the task, and the request queue goes on to send the way point's Done.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTipTest {

    @Test
    public void tipAtCustomer() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = CollectCashTest.arriveAtCustomer(server);

            TaskActionsTest.pickAction(screen, CUSTOMER, "Add a tip");
            Activity tip = StartApp.open(TaskActionsTest.started(CollectTipActivity.class));
            assertFalse("no signature pad", tip.findViewById(R.id.collect_tip_signature).isShown());
            // The default locale is saved and restored in finally, so later tests in the same
            // process keep their locale even if the click throws.
            Locale locale = Locale.getDefault();
            Locale.setDefault(Locale.GERMANY); // a phone set to German: the comma is its decimal separator
            try {
                ((TextView) tip.findViewById(R.id.collect_tip_other_amount_value)).setText("7.50");
                tip.findViewById(R.id.btn_submit).performClick();
            } finally {
                Locale.setDefault(locale);
            }

            assertTrue("tip stored", StartApp.waitFor(() -> task(server, 1001).has("payments")));
            JsonObject payment = task(server, 1001).getAsJsonArray("payments").get(0).getAsJsonObject();
            assertEquals("tip_only", payment.get("kind").getAsString());
            // A tolerance of 0.001 allows for floating-point rounding of the stored tip.
            assertEquals(7.5, payment.get("tip").getAsDouble(), 0.001);
            assertEquals(2002, payment.get("way_point_id").getAsLong());
            tap(server, screen, CUSTOMER, "Done", t -> t.get("status").getAsInt() == 4);
        } finally {
            server.stop();
        }
    }
}
