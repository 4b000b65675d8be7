/*
 * Checks the QR sign-in link from resolution through to a signed-in task list. The test gives the
 * sample's first user a QR token and secret, builds a browsable VIEW intent with the same values,
 * and asserts that the package manager resolves it to TaskListActivity. It opens that activity
 * with the stub server's address, follows the login intent it starts, and waits for the next
 * started activity to be the task list again.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubServer;

/**
 * The QR sign-in link: a link login?region&token&secret that the device opens resolves to the app's task list, which,
 * logged out, hands it to the sign-in screen; that signs the user whose code it is in and opens the task list.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLinkTest {

    @Test
    public void linkSignsIn() throws Exception {
        JsonObject data = SignInTest.sample();
        JsonObject user = data.getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("qr_token", "qr-token-1");
        user.addProperty("qr_secret", "qr-secret-1");
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            StartApp.device();
            // Granted before anything is opened, so the sign-in flow finds the location
            // permissions already given.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            // The link's token and secret match the values put on the user above.
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("com.galvoria.client://login?region=local&token=qr-token-1&secret=qr-secret-1"))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // Resolution goes through the app's manifest intent filters for a browsable VIEW of
            // this scheme.
            ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
            assertEquals(TaskListActivity.class.getName(), handler.activityInfo.name);

            // The resolved class is set explicitly. The server address and realtime setting go
            // along as extras so the app talks to the stub server.
            StartApp.open(link.setClassName(app, handler.activityInfo.name)
                    .putExtra("url", "http://127.0.0.1:" + server.port()).putExtra("realtime", SignInTest.realtime));
            // While logged out, the list starts the login screen, which is the next activity
            // queued.
            Intent login = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            StartApp.open(login);
            // peek waits without consuming the intent; the get on the next line takes it.
            assertTrue("signed in", StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            assertEquals(TaskListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
