/*
 * Opens the launcher through StartApp.open without calling StartApp.device(). It checks that the
 * launcher finished and that the one activity it started is the login screen, which then opens
 * too.
 */
package com.galvoria.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the manifest's Application runs its wiring, the launcher opens and sends a logged-out user to the login
 * screen, which opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSendsLoggedOutUserToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BringgApp);
        Activity launcher = StartApp.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertTrue(launcher instanceof TaskListActivity);
        // Finishing shows the launcher handed off instead of staying open; open then skipped its
        // start and resume.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        // If the launcher had started nothing, next would be null and this line would throw
        // instead of failing the assertion.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(StartApp.open(next) instanceof LoginActivity);
    }
}
