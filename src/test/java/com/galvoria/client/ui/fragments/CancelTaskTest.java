/*
 * Tests the cancel screen of an accepted order in two passes. The test turns on cancel_task with
 * one reason and opens accepted task 1001. It first opens the cancel screen from the menu and
 * presses Close, after which the fragment must be gone and the server's status still 6. Then it
 * reopens the screen, waits for the single reason row, picks it and presses Cancel order. Finally
 * it polls the server until the task has status 7 and stores reason 1.
 */
package com.galvoria.client.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Cancelling an order from its screen (configuration task.cancel_task with one reason): the screen's menu opens the
 * cancel screen, whose Close button leaves the order as it was; opened again, a reason picked, its Cancel order button
 * cancels the order on the server with that reason.
 */
@RunWith(RobolectricTestRunner.class)
public class CancelTaskTest {

    @Test
    public void closeThenCancelOrder() throws Exception {
        JsonObject data = SignInTest.sample();
        // One reason with id 1 gives the reasons list a single row, and picking that row must send
        // reason 1.
        data.getAsJsonObject("configuration").add("task", JsonParser.parseString(
                "{cancel_task: {enabled: true, reasons: [{id: 1, reason: 'Customer not home'}]}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskActivity order = (TaskActivity) TaskFlowTest.openAcceptedTask(server);
            // Robolectric's clickMenuItem hands the item to the activity's option handling without
            // a real menu being shown.
            shadowOf(order).clickMenuItem(R.id.action_item_cancel_task);
            assertTrue("cancel screen", StartApp.waitFor(() -> cancelScreen(order) != null));
            // The ids and labels cross over: button_cancel is labelled Close, while button_dismiss
            // further down is labelled Cancel order.
            TextView close = cancelScreen(order).findViewById(R.id.button_cancel);
            assertEquals("Close", close.getText().toString());
            close.performClick();
            assertTrue("cancel screen closed", StartApp.waitFor(() -> cancelScreen(order) == null));
            // Status 6 is the accepted state the order was opened in, so closing must leave the
            // server's record unchanged.
            assertEquals("still accepted", 6, TaskFlowTest.task(server, 1001).get("status").getAsInt());

            shadowOf(order).clickMenuItem(R.id.action_item_cancel_task);
            // The reason rows appear after the screen does, so the wait holds until the list has
            // exactly one child view.
            assertTrue("reason listed", StartApp.waitFor(() -> cancelScreen(order) != null
                    && ((ListView) cancelScreen(order).findViewById(R.id.cancel_task_reasons)).getChildCount() == 1));
            ListView reasons = cancelScreen(order).findViewById(R.id.cancel_task_reasons);
            // Clicking the row at position 0 selects the only reason before the cancel button is
            // pressed.
            reasons.performItemClick(reasons.getChildAt(0), 0, 0);
            TextView cancel = cancelScreen(order).findViewById(R.id.button_dismiss);
            assertEquals("Cancel order", cancel.getText().toString());
            cancel.performClick();
            assertTrue("order cancelled on the server", StartApp.waitFor(() -> TaskFlowTest.task(server, 1001).get("status").getAsInt() == 7));
            assertEquals(1, TaskFlowTest.task(server, 1001).get("reason").getAsInt());
        } finally {
            server.stop();
        }
    }

    /** The shown cancel screen's view, or null. */
    private static View cancelScreen(TaskActivity order) {
        // A fragment whose view is already gone also counts as closed, because null is returned in
        // that case too.
        Fragment screen = order.getSupportFragmentManager().findFragmentByTag("cancelTask");
        return screen == null ? null : screen.getView();
    }
}
