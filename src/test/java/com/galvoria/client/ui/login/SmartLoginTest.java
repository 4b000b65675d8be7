/*
 * Checks smart login end to end. A first e-mail sign-in with the smart-login box ticked makes the
 * login screen ask for the device credential, and confirmScreenLock answers that request with
 * RESULT_OK so the screen can go on to the task list. A second login screen then uses the
 * smart-login button, which again asks for the credential before signing in with what was kept.
 * confirmScreenLock expects the request to be the next started activity and consumes it before
 * delivering the result.
 */
package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.CheckBox;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Smart login: an e-mail sign-in with smart login ticked asks for the screen lock and keeps the password with a key
 * of the device key store; on the next visit to the login screen, the smart login button and the screen lock sign
 * the driver in with the kept password, which the server stand-in accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLoginTest {

    @Test
    public void storesThenSignsIn() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity login = SignInTest.openEmailLogin(server);
            ((CheckBox) login.findViewById(R.id.cb_enable_smart_login)).setChecked(true);
            // With smart login ticked, signIn's wait ends on the credential request rather than on
            // the task list, which is why its returned intent goes to confirmScreenLock.
            confirmScreenLock(login, SignInTest.signIn(login, "driver-pass-1"));
            // getNextStartedActivity consumes the task-list intent, so the queue is empty before
            // the second visit.
            assertEquals(TaskListActivity.class.getName(),
                    shadowOf(login.getApplication()).getNextStartedActivity().getComponent().getClassName());

            Activity again = SignInTest.openEmailLogin(server);
            again.findViewById(R.id.btn_smart_login).performClick();
            // The result is not asserted; confirmScreenLock's check of the action fails if
            // nothing, or something else, was started.
            StartApp.waitFor(() -> shadowOf(again.getApplication()).peekNextStartedActivity() != null, 100);
            confirmScreenLock(again, shadowOf(again.getApplication()).peekNextStartedActivity());
            assertTrue("signed in", StartApp.waitFor(() -> shadowOf(again.getApplication()).peekNextStartedActivity() != null));
            assertEquals(TaskListActivity.class.getName(),
                    shadowOf(again.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /** The driver confirms the screen lock that the login screen asked for. */
    private static void confirmScreenLock(Activity login, Intent asked) throws Exception {
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, asked.getAction());
        // The request is taken off the queue, so the wait that follows sees only what the screen
        // starts after the result.
        shadowOf(login.getApplication()).getNextStartedActivity();
        // The result is delivered for the same intent that was started, with RESULT_OK and no
        // data, as a confirmed lock would return.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        // The wait's result is ignored; callers check what was started.
        StartApp.waitFor(() -> shadowOf(login.getApplication()).peekNextStartedActivity() != null, 100);
    }
}
