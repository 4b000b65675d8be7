/*
 * Starts a StubServer on the sign-in sample data with a latest_version added to its configuration,
 * starts a shift against it, and then polls the most recent Robolectric dialog until its view tree
 * holds the update text.
 */
package com.galvoria.client.util;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The upgrade suggestion: the merchant's latest_version is newer than this build's version, and when the driver starts
 * the shift the app asks to update.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpgradeTest {

    @Test
    public void olderVersionAskedToUpgrade() throws Exception {
        JsonObject data = SignInTest.sample();
        // The version is set before startServer receives the data, so the data the server is given
        // already holds it.
        data.getAsJsonObject("configuration").addProperty("latest_version", "1.20.0");
        StubServer server = SignInTest.startServer(data);
        try {
            TaskFlowTest.startShift(server);
            // waitFor keeps calling the condition and returns whether it ever became true, so a
            // dialog that never appears fails the assertion.
            assertTrue("upgrade dialog", StartApp.waitFor(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                ArrayList<View> found = new ArrayList<>();
                // There may be no dialog yet, or the latest one may already be dismissed. Either
                // case leaves found empty and the polling goes on.
                if (dialog != null && dialog.isShowing()) {
                    dialog.getWindow().getDecorView().findViewsWithText(found, "Update available", View.FIND_VIEWS_WITH_TEXT);
                }
                return !found.isEmpty();
            }));
        } finally {
            // The server is stopped in finally, so it shuts down even when the assertion fails.
            server.stop();
        }
    }
}
