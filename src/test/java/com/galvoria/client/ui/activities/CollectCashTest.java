package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.actions.payment.TakePaymentActivity;
import com.galvoria.client.ui.actions.views.SignatureView;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.stripe.android.model.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import stubserver.StubServer;

/**
 * Cash on delivery: task 1001 has 42.50 left to be paid and a "take_cash" action at its last way point. Arrived at the
 * customer, the driver picks "Collect cash", sees the amount and collects it; the server holds the payment on the task
 * and nothing is left to be paid, and the request queue goes on to send the way point's Done. A card payment turned at
 * its signature step (the card's token lost) says that the payment failed and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectCashTest {

    @Test
    public void collectCashAtCustomer() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = arriveAtCustomer(server);

            TaskActionsTest.pickAction(screen, CUSTOMER, "Collect cash");
            Activity cash = StartApp.open(TaskActionsTest.started(CollectCashActivity.class));
            assertEquals("42.50", ((TextView) cash.findViewById(R.id.cash_amount_label_value)).getText().toString());
            assertEquals("Cash amount", ((TextView) cash.findViewById(R.id.cash_amount_label_title)).getText().toString());
            cash.findViewById(R.id.collect_cash_button).performClick();

            assertTrue("cash stored", StartApp.waitFor(() -> {
                JsonObject t = task(server, 1001);
                return t.has("payments") && t.get("left_to_be_paid").getAsDouble() == 0;
            }));
            JsonObject payment = task(server, 1001).getAsJsonArray("payments").get(0).getAsJsonObject();
            assertEquals("cash", payment.get("kind").getAsString());
            assertEquals(42.5, payment.get("amount").getAsDouble(), 0.001);
            assertEquals(2002, payment.get("way_point_id").getAsLong());
            tap(server, screen, CUSTOMER, "Done", t -> t.get("status").getAsInt() == 4);

            // a card payment for the task, as its take_payment action opens it: the phone turns at the signature step,
            // after the card was taken; the screen comes back without the card's token and, signed, says that the
            // payment failed and sends nothing
            TakePaymentActivity card = (TakePaymentActivity) StartApp.open(new Intent(screen, TakePaymentActivity.class)
                    .putExtra(TakePaymentActivity.EXTRA_PARAM_TASK_ID, 1001L).putExtra(TakePaymentActivity.EXTRA_PARAM_WAY_POINT_ID, 2002L));
            card.onAmountSet(20f); // the amount step's Next
            card.token = new Token("tok_1", false, new Date(), false, null); // what the card step gets from Stripe
            card.onTipSet(0f); // the tip step's Next
            StartApp.waitFor(() -> false, 5);
            card.recreate(); // a rotation
            SignatureView[] pad = new SignatureView[1];
            assertTrue("signature step back", StartApp.waitFor(() -> {
                for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                    if (a != card && a instanceof TakePaymentActivity) pad[0] = a.findViewById(R.id.payment_signature);
                }
                return pad[0] != null && pad[0].isShown() && pad[0].drawingView.getWidth() > 0;
            }));
            View drawing = pad[0].drawingView;
            float w = drawing.getWidth(), h = drawing.getHeight();
            long t = SystemClock.uptimeMillis();
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4, h / 2, 0));
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, h / 3, 0));
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 3 / 4, h / 2, 0));
            ((View) pad[0].getParent()).findViewById(R.id.payment_next).performClick();
            assertTrue("told the payment failed", StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && "Payment failed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))));
            assertEquals("nothing sent", 1, task(server, 1001).getAsJsonArray("payments").size());
        } finally {
            server.stop();
        }
    }

    /**
     * Signs in, starts the shift, accepts the new orders and drives task 1001 to its customer (Start, the depot's Arrived
     * and Done, the customer's Arrived); returns the task's screen.
     */
    public static Activity arriveAtCustomer(StubServer server) throws Exception {
        return arriveAtCustomer(server, "Arrived");
    }

    /** As {@link #arriveAtCustomer(StubServer)}, where the customer's check-in button reads this label. */
    public static Activity arriveAtCustomer(StubServer server, String arrive) throws Exception {
        Activity screen = TaskFlowTest.openAcceptedTask(server);
        tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
        tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
        tap(server, screen, DEPOT, "Done", t -> t.get("active_way_point_id").getAsLong() == 2002);
        tap(server, screen, CUSTOMER, arrive, t -> t.get("status").getAsInt() == 3);
        return screen;
    }
}
