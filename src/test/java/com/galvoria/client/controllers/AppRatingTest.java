package com.galvoria.client.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.feedback.FeedbackActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The rating prompt: the merchant asks drivers to rate the app after days_to_review_driver_app days (2). The driver
 * opened the app three days ago (the first open that the app stored is moved back, as the days pass); after a day's
 * orders accepted on shift, on ending the shift the app asks for a rating. Two stars open the feedback screen with the
 * app's log attached; the system clears the app's cache (the log with it) before the driver sends, and the screen
 * says that sending failed and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRatingTest {

    @Test
    public void promptAfterConfiguredDays() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("days_to_review_driver_app", 2);
        StubServer server = SignInTest.startServer(data);
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            app.getSharedPreferencesWrapper().edit()
                    .putLong("first_time_app_open", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).apply();

            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.shift_action).performClick();
            assertTrue("rating prompt", StartApp.waitFor(() -> {
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog.isShowing() && dialog.findViewById(R.id.view_five_stars) != null) return true;
                }
                return false;
            }));

            while (shadowOf(list).getNextStartedActivity() != null) { } // screens started before
            Dialog prompt = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.view_five_stars) != null) prompt = dialog;
            }
            prompt.findViewById(R.id.img_rate2).performClick();
            prompt.findViewById(R.id.btn_rate_submit).performClick();
            Intent[] next = new Intent[1];
            assertTrue("feedback screen", StartApp.waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null));
            assertEquals(FeedbackActivity.class.getName(), next[0].getComponent().getClassName());
            Activity feedback = StartApp.open(next[0]);
            assertTrue("the cache cleared", new File(app.getCacheDir(), "log.gz").delete());
            ((EditText) feedback.findViewById(R.id.text_feedback)).setText("The app was slow");
            shadowOf(feedback).clickMenuItem(R.id.action_feedback_v);
            String failed = app.getString(R.string.error_message_connection_timed_out);
            assertTrue("sending failed", StartApp.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
            assertFalse("the screen stays", feedback.isFinishing());
        } finally {
            server.stop();
        }
    }
}
