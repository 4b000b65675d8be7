package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.adapters.tasklist.RunsAdapter;
import com.galvoria.client.ui.fragments.TaskListFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import evlaria.providers.NotificationProviderInternal;
import evlaria.providers.ShiftForegroundServiceStateProvider;
import evlaria.services.SyncNotifierService;
import evlaria.services.controllers.ForegroundServiceManager;
import stubserver.StubServer;

/**
 * E-mail sign-in on the login screen against the server stand-in (its sample user), the password hidden as typed: a
 * wrong password gets the app's own error on the password field and stays on the login screen; the right one opens the
 * task list, where sliding the shift slider starts the shift and the server's open tasks appear in the list, with the
 * slider gone from over them and no bar saying that location is off.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void emailSignIn() throws Exception {
        StubServer server = startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Activity login = openEmailLogin(server);
            EditText password = login.findViewById(R.id.et_login_password);
            assertEquals("hidden as typed", InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);

            signIn(login, "wrong-pass-2");
            assertNotNull(password.getError());
            assertNull(shadowOf(app).getNextStartedActivity());

            Intent next = signIn(login, "driver-pass-1");
            assertEquals(TaskListActivity.class.getName(), next.getComponent().getClassName());

            TaskListActivity list = (TaskListActivity) StartApp.open(next);
            View slider = list.findViewById(R.id.shift_slider);
            float y = slider.getHeight() / 2f;
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                float x = action == MotionEvent.ACTION_DOWN ? y : slider.getWidth();
                slider.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
            }
            RunsAdapter rows = ((TaskListFragment) list.getSupportFragmentManager().findFragmentByTag("TaskListFragment")).runsAdapter;
            List<Long> shown = new ArrayList<>();
            StartApp.waitFor(() -> {
                shown.clear();
                for (int c = 0; rows.getGroupCount() > 0 && c < rows.getChildCount(0); c++) {
                    shown.add(rows.getChildId(0, c));
                }
                return shown.size() == 3;
            });
            assertEquals(List.of(1001L, 1002L, 1003L), shown);
            // Slid out and gone, the slider keeps no animation, with which its parent would still draw it over the rows.
            assertTrue("slider gone", StartApp.waitFor(() -> slider.getVisibility() == View.GONE && slider.getAnimation() == null));
            ArrayList<View> locationOff = new ArrayList<>(); // location is on: no bar saying otherwise
            list.getWindow().getDecorView().findViewsWithText(locationOff, "Location services are off", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(List.of(), locationOff);
        } finally {
            server.stop();
        }
    }

    /** The shift starting after the sync service was started, but before it reached the foreground, still stops it. */
    @Test
    @Config(application = Application.class)
    public void shiftStartStopsSyncServiceNotYetInForeground() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationProviderInternal notifications = (NotificationProviderInternal) Proxy.newProxyInstance(
                NotificationProviderInternal.class.getClassLoader(), new Class<?>[] {NotificationProviderInternal.class},
                (proxy, method, args) -> new Notification()); // each notification that the services show
        ForegroundServiceManager services = new ForegroundServiceManager(app, notifications,
                new ShiftForegroundServiceStateProvider(app), new ResultReceiver(null));
        services.startSyncServiceIfNeeded(); // no shift service runs, so the sync service starts
        Intent sync = shadowOf(app).getNextStartedService();
        services.startShiftService(); // the sync service has not reached the foreground yet
        Robolectric.buildService(SyncNotifierService.class, sync).create().startCommand(0, 1); // now it does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("sync service stopped", stopped);
        assertEquals(SyncNotifierService.class.getName(), stopped.getComponent().getClassName());
    }

    /** The realtime address of the server stand-in that {@link #startServer} started last. */
    public static String realtime;

    /** The server stand-in with its sample file, in this process. */
    public static StubServer startServer() throws Exception {
        return startServer(sample());
    }

    /** The server stand-in's sample data, for a test to change before it starts the server with it. */
    public static JsonObject sample() throws Exception {
        return JsonParser.parseString(Files.readString(Path.of("stubs/server/sample.json"))).getAsJsonObject();
    }

    /**
     * The server stand-in with this data, in this process, its realtime channel on a free port. The tests' other forks
     * can take that port between its pick and the bind; then another free port is picked.
     */
    public static StubServer startServer(JsonObject data) throws Exception {
        for (int tries = 1; ; tries++) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            try {
                StubServer server = StubServer.start(0, data, port);
                realtime = "http://127.0.0.1:" + port;
                return server;
            } catch (BindException e) {
                if (tries == 5) throw e;
            }
        }
    }

    /** The whole state that the server stand-in holds, read through its /admin/state path. */
    public static JsonObject state(StubServer server) {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/admin/state").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On the host device (the driver allowed location earlier), opens the login screen with the server's addresses as
     * its launch extras and switches it to e-mail sign-in by the control that reads so.
     */
    public static Activity openEmailLogin(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.device();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Activity login = StartApp.open(new Intent(app, LoginActivity.class)
                .putExtra("url", "http://127.0.0.1:" + server.port()).putExtra("realtime", realtime));
        TextView toEmail = login.findViewById(R.id.btn_switch_login_mode);
        assertEquals("Log in with e-mail", toEmail.getText().toString());
        toEmail.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Types the sample user's e-mail and the password, taps sign in, and waits for an answer on the screen. */
    public static Intent signIn(Activity login, String password) throws Exception {
        EditText passwordField = login.findViewById(R.id.et_login_password);
        ((EditText) login.findViewById(R.id.et_login_email)).setText("driver@example.com");
        passwordField.setText(password);
        passwordField.setError(null);
        login.findViewById(R.id.btn_login_sign_in).performClick();
        StartApp.waitFor(() -> shadowOf(login.getApplication()).peekNextStartedActivity() != null
                || passwordField.getError() != null, 300);
        return shadowOf(login.getApplication()).peekNextStartedActivity();
    }
}
