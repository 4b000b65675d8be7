/*
 * Seeds task 1001 with left_to_be_paid 30, delivery_price 5 and an editable depot payment, then
 * starts the task. It follows the pricing row into EditPricingActivity under a German default
 * locale, changes only the cash field to 25, and saves. The server's task must then show 25 left,
 * a total of 37.5, and delivery unchanged at 5. The default locale is saved first and restored in
 * finally, so the change does not leak into other tests.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * Editing a started task's pricing from its way point page, against the server stand-in (task 1001 priced 42.50:
 * 30.00 left to be paid and 5.00 delivery, editable at the depot): the stop page shows each amount beside its label,
 * the driver changes what is left to be paid, keeps the other fields as they were, and saves (the pricing screen on a
 * phone set to German); the server's task holds the new amounts.
 */
@RunWith(RobolectricTestRunner.class)
public class PricingTest {

    @Test
    public void savePricingWithFieldsLeftAsTheyWere() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("allow_viewing_price", true);
        JsonObject task = data.getAsJsonArray("tasks").get(0).getAsJsonObject();
        // The amounts are seeded as JSON integers; the assertions read them back with getAsDouble,
        // so 30 and 30.0 compare the same.
        task.addProperty("left_to_be_paid", 30);
        task.addProperty("delivery_price", 5);
        task.getAsJsonArray("way_points").get(0).getAsJsonObject().addProperty("allow_editing_payment", true);
        StubServer server = SignInTest.startServer(data);
        Locale locale = Locale.getDefault();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            TaskFlowTest.tap(server, screen, TaskFlowTest.DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            assertTrue("pricing shown", StartApp.waitFor(() -> {
                View pricing = TaskFlowTest.inPage(screen, TaskFlowTest.DEPOT, R.id.pricing_layout);
                return pricing != null && pricing.isShown();
            }));
            TaskFlowTest.moneyRowsRead(screen, TaskFlowTest.DEPOT);
            // Drains the queued activity starts, so the next one read is the pricing screen's.
            while (shadowOf(app).getNextStartedActivity() != null) { } // screens started before
            TaskFlowTest.inPage(screen, TaskFlowTest.DEPOT, R.id.pricing_layout).performClick();
            // The click only queues the intent; the screen itself is created by StartApp.open
            // below.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(EditPricingActivity.class.getName(), next.getComponent().getClassName());
            // The locale is set before the screen opens, so it is in effect when the screen
            // formats its fields.
            Locale.setDefault(Locale.GERMANY); // the pricing screen on a phone set to German: the comma is its decimal separator
            EditPricingActivity edit = (EditPricingActivity) StartApp.open(next);

            // The entered 25 has no decimal part, so it reads the same in either locale.
            edit.cashEditText.requestFocus();
            edit.cashEditText.setText("25");
            View save = edit.findViewById(R.id.v_btn);
            // Save must be laid out with a nonzero size, not only marked visible, before it is
            // clicked.
            assertTrue("save shows", save.isShown() && save.getWidth() > 0 && save.getHeight() > 0);
            save.performClick();
            assertTrue("pricing reached the server", StartApp.waitFor(() -> {
                JsonObject t = TaskFlowTest.task(server, 1001);
                return t.get("left_to_be_paid").getAsDouble() == 25;
            }));
            JsonObject saved = TaskFlowTest.task(server, 1001);
            // 37.5 is the seeded 42.50 less the 5.00 taken off left_to_be_paid (30 down to 25).
            assertEquals(37.5, saved.get("total_price").getAsDouble(), 0.001);
            assertEquals(5, saved.get("delivery_price").getAsDouble(), 0.001);
        } finally {
            // The locale is restored before the server stops, even when an assertion has failed.
            Locale.setDefault(locale);
            server.stop();
        }
    }
}
