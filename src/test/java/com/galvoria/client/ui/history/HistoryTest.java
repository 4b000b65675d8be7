package com.galvoria.client.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.history.payments.PaymentsActivity;
import com.galvoria.client.ui.history.payments.PaymentsPagerAdapter;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;

import stubserver.StubServer;

/**
 * A driver's history, against the server stand-in: sign in, start the shift, deliver order ORD-1002 (Start, Arrived,
 * Done), end the shift from the drawer; then the drawer's History → Shifts lists that shift and tapping it lists the
 * order delivered in it (the order opens, and back shows the shift's title again), History → Orders lists the order,
 * and History → Payments shows the day's earnings that the server holds, and under Weekly the current week, which has
 * no end date yet, without a 1970 date.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void pastShiftOrdersAndEarnings() throws Exception {
        // the stand-in's sample data, with the day's earnings that the server holds for the driver
        JsonObject data = SignInTest.sample();
        data.add("payment_history", JsonParser.parseString("{daily: {version: 1, data: [{start_date: '" + LocalDate.now(ZoneOffset.UTC)
                + "', payments: {total: 42.5, kilometers: {amount: 10, rate: 2, total: 20}, tips: {total: 7.5}},"
                + " blocks_and_orders: {orders_accepted: 1}}]},"
                + " weekly: {version: 1, data: [{start_date: '" + LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY)
                + "', payments: {total: 50}}]}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            Activity task = TaskFlowTest.openTask(list, 1002);
            for (String label : new String[] {"Start", "Arrived", "Done"}) { // its only way point
                assertTrue(label, StartApp.waitFor(() -> {
                    TextView button = task.findViewById(R.id.way_point_check_button);
                    return button != null && button.isShown() && button.isEnabled() && label.contentEquals(button.getText());
                }));
                task.findViewById(R.id.way_point_check_button).performClick();
            }
            assertTrue("delivered", StartApp.waitFor(() -> TaskFlowTest.task(server, 1002).get("status").getAsInt() == 4));
            String shiftId = shift(server).get("id").getAsString();

            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.shift_action).performClick();
            assertTrue("shift ended", StartApp.waitFor(() -> !shift(server).get("end_shift").isJsonNull()));

            while (shadowOf(app).getNextStartedActivity() != null) { } // screens started before
            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_history).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(StatisticHomeActivity.class.getName(), next.getComponent().getClassName());
            Activity history = StartApp.open(next);

            history.findViewById(R.id.ll_shifts).performClick();
            assertTrue("the shift listed", StartApp.waitFor(() -> shown(history, shiftId) != null));
            View row = shown(history, shiftId);
            while (row.getParent() != history.findViewById(R.id.rv_history_shifts)) row = (View) row.getParent();
            row.performClick();
            assertTrue("its order listed", StartApp.waitFor(() -> shown(history, "ORD-1002") != null && shown(history, "Flowers for Alex") != null));
            StatisticHomeActivity home = (StatisticHomeActivity) history;
            String shiftTitle = String.valueOf(home.toolbar.getTitle()); // the shift's, with its id
            assertTrue(shiftTitle, shiftTitle.contains(shiftId));
            TaskFlowTest.clickable(history.getWindow().getDecorView(), "Flowers for Alex").performClick();
            assertTrue("the order opened", StartApp.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("order") != null));
            history.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("back at the shift's orders", shiftTitle, String.valueOf(home.toolbar.getTitle()));

            history.onBackPressed();
            history.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            history.findViewById(R.id.ll_orders).performClick();
            assertTrue("all past orders", StartApp.waitFor(() -> shown(history, "ORD-1002") != null));
            history.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            history.findViewById(R.id.ll_payments).performClick();
            next = shadowOf(app).getNextStartedActivity();
            assertEquals(PaymentsActivity.class.getName(), next.getComponent().getClassName());
            Activity payments = StartApp.open(next);
            assertTrue("the day's earnings", StartApp.waitFor(() -> shown(payments, "Total paid") != null && shown(payments, "42.50") != null
                    && shown(payments, "Tips") != null && shown(payments, "7.50") != null && shown(payments, "Orders accepted") != null));
            // the test's locale is the US one: 10 km at 2.00 per km read as miles, at a rate per mile
            assertTrue("the distance in miles", StartApp.waitFor(() -> shown(payments, "6.21 mi") != null));
            assertNotNull("the rate per mile", shown(payments, "3.22 per mi"));
            ViewPager pages = payments.findViewById(R.id.viewpager_payments);
            pages.setCurrentItem(1); // Weekly
            TextView week = ((PaymentsPagerAdapter) pages.getAdapter()).getItem(1).requireView().findViewById(R.id.payments_date_range);
            assertTrue("the week's dates", StartApp.waitFor(() -> week.isShown() && week.getText().length() > 0));
            assertFalse("no 1970 date: " + week.getText(), week.getText().toString().contains("1970"));
        } finally {
            server.stop();
        }
    }

    /** The shown view whose text is exactly this, or null. */
    private static View shown(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        }
        return null;
    }

    /** The driver's one shift on the stand-in. */
    private static JsonObject shift(StubServer server) {
        return SignInTest.state(server).getAsJsonArray("shifts").get(0).getAsJsonObject();
    }
}
