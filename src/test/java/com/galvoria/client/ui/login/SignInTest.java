package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;

/**
 * E-mail sign-in on the login screen against the server stand-in (its sample user): a wrong password gets the app's
 * own error on the password field and stays on the login screen; the right one opens the task list.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void emailSignIn() throws Exception {
        StubServer server = StubServer.start(0,
                JsonParser.parseString(Files.readString(Path.of("stubs/server/sample.json"))).getAsJsonObject(), 0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity login = StartApp.open(new Intent(app, LoginActivity.class)
                    .putExtra("url", "http://127.0.0.1:" + server.port()));
            login.findViewById(R.id.btn_switch_login_mode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText password = login.findViewById(R.id.et_login_password);

            signIn(login, "wrong-pass-2");
            assertNotNull(password.getError());
            assertNull(shadowOf(app).getNextStartedActivity());

            Intent next = signIn(login, "driver-pass-1");
            assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** Types the sample user's e-mail and the password, taps sign in, and waits for an answer on the screen. */
    private static Intent signIn(Activity login, String password) throws InterruptedException {
        EditText passwordField = login.findViewById(R.id.et_login_password);
        ((EditText) login.findViewById(R.id.et_login_email)).setText("driver@example.com");
        passwordField.setText(password);
        passwordField.setError(null);
        login.findViewById(R.id.btn_login_sign_in).performClick();
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(login.getApplication()).peekNextStartedActivity();
            if (next != null || passwordField.getError() != null) {
                return next;
            }
        }
        return null;
    }
}
