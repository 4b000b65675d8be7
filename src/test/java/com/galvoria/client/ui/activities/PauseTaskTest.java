/*
 * Checks pausing: with support_freezing_task in the configuration, the test starts task 1001 and
 * presses back. It waits for an alert whose message contains "Pause" and accepts it. It then waits
 * for the server's status to become 6 and checks that the screen is finishing.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import stubserver.StubServer;

/**
 * Pausing a started task: with the merchant allowing it, back on the started task's way points asks whether to
 * pause (the question says so), and yes pauses the task on the server and leaves the task screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTaskTest {

    @Test
    public void backOnStartedTaskPauses() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("task", JsonParser.parseString("{\"support_freezing_task\": true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);

            // onBackPressed is called directly on the activity. The dialog appears asynchronously,
            // hence the wait below.
            screen.onBackPressed();
            AlertDialog[] asked = new AlertDialog[1];
            assertTrue("pause offered", StartApp.waitFor(() -> {
                // The dialog is stored in an array so the one found inside the lambda can be used
                // after it.
                asked[0] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
                return asked[0] != null && asked[0].isShowing();
            }));
            // Only the substring is checked, so the wording around it does not matter to the test.
            assertTrue("asks to pause", shadowOf(asked[0]).getMessage().toString().contains("Pause"));
            asked[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue("task paused", StartApp.waitFor(() -> task(server, 1001).get("status").getAsInt() == 6));
            // This is checked only after the server shows the paused status, so the screen has had
            // time to close.
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }
}
