/*
 * Tests the break row on the task list. The sample gains enabled breaks and two planned breaks,
 * 7001 and 7002, timed relative to the clock when the data is built. A loop drives the first break
 * through Start and End, opening the row whenever its button is hidden and checking the matching
 * time field on the server. Then the new orders are accepted and task 1001 is started, so the next
 * Start break must raise StartBreakDialog. A lifecycle callback captures the TaskListActivity that
 * recreate builds, and the dialog restored there starts break 7002 on the server.
 */
package com.galvoria.client.ui.adapters.viewholder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.dialogs.StartBreakDialog;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;

import stubserver.StubServer;

/**
 * A break on the task list: with the merchant's breaks on and a break planned for the driver, the started shift shows
 * the break row; tapping the row opens it, and its button starts the break on the server, then reads End break and
 * ends it there. With a task started, the button of the next break first asks; the question stays when the screen is
 * recreated (a rotation), and its button starts that break on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakViewHolderTest {

    @Test
    public void startAndEndBreak() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("breaks_configuration", JsonParser.parseString("{enabled: true}"));
        // Instant's toString prints ISO UTC with a Z. The first break sends its actual times as
        // explicit nulls, while the second leaves them out.
        data.add("actual_breaks", JsonParser.parseString("[{id: 7001, user_id: 1, position: 1, estimated_start_time: '"
                + Instant.now().plusSeconds(600) + "', estimated_end_time: '" + Instant.now().plusSeconds(2400)
                + "', actual_start_time: null, actual_end_time: null}," // not started yet, as the server sends it
                + " {id: 7002, user_id: 1, position: 2, estimated_start_time: '" + Instant.now().plusSeconds(3600)
                + "', estimated_end_time: '" + Instant.now().plusSeconds(4800) + "'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.startShift(server);
            for (String label : new String[] {"Start break", "End break"}) {
                // The label decides the field: Start break must write actual_start_time, and End
                // break must write actual_end_time.
                String field = label.startsWith("Start") ? "actual_start_time" : "actual_end_time";
                assertTrue(label + " shown", StartApp.waitFor(() -> {
                    TextView button = list.findViewById(R.id.break_action_button);
                    // A hidden button means the row is collapsed. Clicking its parent opens it,
                    // and the next poll checks again.
                    if (button != null && !button.isShown()) ((View) button.getParent()).performClick(); // the row opens
                    return button != null && button.isShown() && label.contentEquals(button.getText());
                }));
                list.findViewById(R.id.break_action_button).performClick();
                // instanceof JsonPrimitive is false both for a JSON null and for a missing field,
                // so only a real value counts as reaching the server.
                assertTrue(label + " reached the server", StartApp.waitFor(() -> SignInTest.state(server)
                        .getAsJsonArray("actual_breaks").get(0).getAsJsonObject().get(field) instanceof JsonPrimitive));
            }

            // a started task: the next break's button asks first, and the question outlives a rotation
            assertTrue("new orders shown",
                    StartApp.waitFor(() -> list.findViewById(R.id.full_screen_dialog_positive_button) != null));
            // The new orders must be accepted first, because openTask reads task 1001 from the
            // list's local tasks.
            list.findViewById(R.id.full_screen_dialog_positive_button).performClick();
            // The task screen is opened on top of the list, but the break button is still looked
            // up on the list below.
            TaskFlowTest.tap(server, TaskFlowTest.openTask(list, 1001), TaskFlowTest.DEPOT, "Start",
                    t -> t.get("status").getAsInt() == 2);
            assertTrue("next Start break shown", StartApp.waitFor(() -> {
                TextView button = list.findViewById(R.id.break_action_button);
                if (button != null && !button.isShown()) ((View) button.getParent()).performClick(); // the row opens
                return button != null && button.isShown() && "Start break".contentEquals(button.getText());
            }));
            list.findViewById(R.id.break_action_button).performClick();
            assertTrue("asked", StartApp.waitFor(
                    () -> list.getSupportFragmentManager().findFragmentByTag(StartBreakDialog.getTAG()) != null));
            TaskListActivity[] again = new TaskListActivity[1];
            ((Application) RuntimeEnvironment.getApplication()).registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        // Keeps the first TaskListActivity other than the old one, which is the
                        // instance that recreate builds.
                        @Override public void onActivityCreated(Activity a, Bundle state) {
                            if (a != list && a instanceof TaskListActivity) again[0] = (TaskListActivity) a;
                        }
                        @Override public void onActivityStarted(Activity a) { }
                        @Override public void onActivityResumed(Activity a) { }
                        @Override public void onActivityPaused(Activity a) { }
                        @Override public void onActivityStopped(Activity a) { }
                        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
                        @Override public void onActivityDestroyed(Activity a) { }
                    });
            // recreate destroys and rebuilds the activity as a configuration change does, so the
            // dialog survives only through saved fragment state.
            list.recreate(); // a rotation
            StartBreakDialog[] asked = new StartBreakDialog[1];
            // The dialog is looked up in the new activity's fragment manager, which proves it was
            // restored with the screen. Its firstActionButton field must also be set and shown.
            assertTrue("asked again", StartApp.waitFor(() -> again[0] != null && (asked[0] = (StartBreakDialog)
                    again[0].getSupportFragmentManager().findFragmentByTag(StartBreakDialog.getTAG())) != null
                    && asked[0].firstActionButton != null && asked[0].firstActionButton.isShown()));
            asked[0].firstActionButton.performClick();
            assertTrue("the next break started on the server", StartApp.waitFor(() -> SignInTest.state(server)
                    .getAsJsonArray("actual_breaks").get(1).getAsJsonObject().has("actual_start_time")));
        } finally {
            // Stopped in finally so a failed step still frees the server.
            server.stop();
        }
    }
}
