package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubhost.HostBrowser;
import stubserver.StubServer;

/**
 * SSO sign-in: after the app's start (the login screen with the server's addresses), the SSO link of merchant m-100
 * reaches the login screen through the task list; the login screen reads the merchant's sign-in settings from the
 * server stand-in, and the sign-in screen that it starts opens the identity provider stand-in's page in the browser.
 * Backing out of the browser leaves the login screen showing; signing in there as the sample driver opens the task
 * list, with a session that the server stand-in holds for the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoSignInTest {
    /**
     * The login screen reached by the latest openLink call.
     */
    private Activity login;
    /**
     * The intent the login screen started for a result; null until openLink finds one with a
     * non-negative request code.
     */
    private Intent asked;
    /**
     * Drives the sign-in screen's lifecycle, so the test can stop it, restart it and deliver new
     * intents to it as the platform would.
     */
    private ActivityController<? extends Activity> signIn;
    /**
     * The intent that opens the provider's page in the browser tab, later handed to
     * HostBrowser.signIn.
     */
    private Intent tab;

    @Test
    public void linkSignsInThroughProvider() throws Exception {
        JsonObject data = SignInTest.sample();
        int port;
        // The port is chosen only to be written into the issuer address; nothing binds it here.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The settings are added to merchants[0] before the server starts, so the server is
        // started with them; JsonParser accepts the single-quoted text because it parses
        // leniently.
        data.getAsJsonArray("merchants").get(0).getAsJsonObject().add("oidc", JsonParser.parseString("[{'client_id': 'drivers',"
                + " 'redirect_uris': ['com.galvoria.client.oidc:/callback'], 'post_logout_redirect_uris': ['com.galvoria.client.oidc:/out'],"
                + " 'issuer': 'https://127.0.0.1:" + port + "', 'merchant_uuid': 'm-100', 'region': 'local'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            StartApp.device();
            // This first login screen stands for the app's start; the link later reaches a new
            // one.
            StartApp.open(new Intent(app, LoginActivity.class)
                    .putExtra("url", "http://127.0.0.1:" + server.port()).putExtra("realtime", SignInTest.realtime));

            openLink(app);
            // Restarting and resuming the stopped sign-in screen with no redirect is what it sees
            // when the driver returns from the browser; the next line reads whatever result it
            // set.
            signIn.restart().resume(); // the driver backs out of the browser
            // The result code and data are copied from the sign-in activity, so the login screen
            // gets exactly what the sign-in screen returned.
            shadowOf(login).receiveResult(asked, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());
            View progress = login.findViewById(R.id.layout_progress_bar);
            assertTrue("sign-in ended", StartApp.waitFor(() -> progress.getVisibility() == View.GONE));
            // No new start and a login screen that is not finishing together show the cancelled
            // round left the driver on it.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(login.isFinishing());

            // A second openLink call replaces login, asked, signIn and tab with fresh ones.
            openLink(app);
            StartApp.open(HostBrowser.signIn(app, tab, "driver@example.com", "driver-pass-1"));
            signIn.newIntent(shadowOf(app).getNextStartedActivity()); // the redirect, handed on to the sign-in screen
            shadowOf(login).receiveResult(asked, shadowOf(signIn.get()).getResultCode(), shadowOf(signIn.get()).getResultIntent());
            assertTrue("signed in", StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            assertEquals(TaskListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            HttpURLConnection user = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/user").openConnection();
            // The app's stored token goes in the Authorization header; the test expects the sample
            // driver's e-mail back, showing the server holds that session.
            user.setRequestProperty("Authorization", "Token token=" + app.getAuthenticationToken());
            try (InputStream in = user.getInputStream()) {
                JsonObject body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                assertEquals("driver@example.com", body.getAsJsonObject("user").get("email").getAsString());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Opens the SSO link as the device does; the login screen that it reaches starts the sign-in screen for a result,
     * which opens, binds to the browser and opens the provider's page in a tab, and stops behind the browser.
     */
    private void openLink(Application app) throws Exception {
        // The link carries the merchant id as a query parameter and the browsable category, as a
        // link tapped in a browser would.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/open-id-connect-intent?merchant_uuid=m-100"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity finds the app's activity that handles the link, and setting its class
        // name makes the launch go to exactly that one; with no handler it returns null and the
        // lookup throws.
        StartApp.open(link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
        // The activity that took the link starts the login screen, which is opened next.
        login = StartApp.open(shadowOf(app).getNextStartedActivity());
        asked = null;
        assertTrue("sign-in screen", StartApp.waitFor(() -> {
            // Every queued for-result start is drained, and only one with a request code of 0 or
            // more counts, since a negative code means no result is expected.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(login).getNextStartedActivityForResult()) != null; ) {
                if (r.requestCode >= 0) asked = r.intent;
            }
            return asked != null;
        }));
        // The sign-in activity class is loaded from the asked intent's component name, so the test
        // needs no compile-time reference to it; setup takes it through create, start and resume.
        signIn = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).setup();
        tab = null;
        assertTrue("browser tab", StartApp.waitFor(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (HostBrowser.PACKAGE.equals(i.getPackage())) tab = i;
            }
            return tab != null;
        }));
        // Pausing and stopping leave the sign-in screen as it would be behind the browser, ready
        // for the restart or new intent that follows.
        signIn.pause().stop();
    }
}
