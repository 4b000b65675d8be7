package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The login screen's other jobs against the server stand-in's sample user: "forgot password" opens the recovery
 * screen, where confirming the e-mail asks the server for a reset and the app tells the driver the link is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void recoverPassword() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity login = SignInTest.openEmailLogin(server);
            login.findViewById(R.id.btn_forgot_password).performClick();
            // The back-to-login button exists only once the recovery layout is showing, so its
            // appearance shows that the screen switched.
            assertTrue(StartApp.waitFor(() -> login.findViewById(R.id.btn_back_to_login) != null, 50));

            ((EditText) login.findViewById(R.id.et_login_email)).setText("Driver@Example.com");
            // The count is taken before the tap, so the wait below ends only on a toast shown
            // after it; a toast left from an earlier step does not end it.
            int toasts = ShadowToast.shownToastCount();
            login.findViewById(R.id.btn_login_sign_in).performClick();
            // The wait's result is not asserted, so the text check below is what catches a missing
            // or different toast.
            StartApp.waitFor(() -> ShadowToast.shownToastCount() > toasts, 300);

            // The e-mail is shown as typed, with its mixed case kept.
            assertEquals("A password reset link was sent to Driver@Example.com", ShadowToast.getTextOfLatestToast());
            // Only the field's presence is checked, not its value; having it shows the reset
            // request reached the server.
            assertTrue(SignInTest.state(server).getAsJsonArray("users").get(0).getAsJsonObject()
                    .has("password_reminder_requested_at"));
        } finally {
            server.stop();
        }
    }
}
