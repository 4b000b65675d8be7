package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/**
 * End of the day from the side drawer, against the server stand-in: on shift, the drawer's shift button ends the
 * shift on the server and in the app; then the drawer's Logout ends the session on the server and brings back the
 * login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EndShiftLogoutTest {

    @Test
    public void endShiftThenLogout() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.port();
            TaskListActivity list = TaskFlowTest.startShift(server);
            assertTrue("on shift", StartApp.waitFor(() -> drawerShowsOnShift(app) && openShift(server) != null));

            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.shift_action).performClick(); // no started task, so no confirmation is asked
            assertTrue("shift ended", StartApp.waitFor(() -> openShift(server) == null && !app.getStateManager().isOnShift()
                    && !drawerShowsOnShift(app)));

            String token = app.getAuthenticationToken();
            while (shadowOf(app).getNextStartedActivity() != null) { } // screens started before the logout
            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_switch_user).performClick(); // Logout
            assertTrue("login screen", StartApp.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(app.getSDKClientInstance().isLoggedInLiveData().getValue());
            assertEquals("session ended on the server", 401, status(url + "/api/user", token));
        } finally {
            server.stop();
        }
    }

    /** The shift state that the drawer's shift button reads. */
    private static boolean drawerShowsOnShift(BringgApp app) {
        return app.getSdkInstance().shiftLiveData().getValue() != null && app.getSdkInstance().shiftLiveData().getValue().isOn();
    }

    /** The user's shift that the stand-in holds open, or null. */
    private static JsonObject openShift(StubServer server) {
        JsonObject state = SignInTest.state(server);
        for (JsonElement e : state.has("shifts") ? state.getAsJsonArray("shifts") : new JsonArray()) {
            JsonObject shift = e.getAsJsonObject();
            if (!shift.get("start_shift").isJsonNull() && shift.get("end_shift").isJsonNull()) return shift;
        }
        return null;
    }

    /** The HTTP status of a GET with the given session token. */
    private static int status(String address, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestProperty("Authorization", "Token token=" + token);
        return connection.getResponseCode();
    }
}
