package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.widget.CheckBox;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.login.LoginActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import evlaria.actions.UserStateActions;
import evlaria.content.polling.PollingHandler;
import evlaria.content.polling.PollingRequest;
import evlaria.content.polling.PollingRequestType;
import evlaria.content.polling.PollingUserStateProvider;
import evlaria.content.polling.TaskFetcher;
import evlaria.models.configuration.Configuration;
import evlaria.models.enums.DriverActionRule;
import evlaria.providers.ForegroundServiceStateProvider;
import evlaria.providers.NotificationProviderInternal;
import evlaria.services.ShiftService;
import evlaria.services.controllers.ForegroundServiceManager;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftFetchResponseCallback;
import evlaria.shift.ShiftsFetcher;
import stubserver.StubServer;

/**
 * End of the day from the side drawer, against the server stand-in: on shift with the new orders accepted, the
 * drawer's shift button ends the shift on the server and in the app. On a second shift with a started task the button
 * asks first; when the dispatcher has taken that task away meanwhile, yes with finishing the started tasks still ends
 * the shift. Then the drawer's Logout ends the session on the server and brings back the login screen.
 * While on shift, the open tasks poll fetches again once realtime events stop coming, and the shift service, ending
 * within the sync window, hands the rest of that window to the sync service. An action shown before the end of the
 * shift still counts as shown once its form's arguments are saved. A shift status request deferred while a failed one
 * is being handled is answered by the next response.
 */
@RunWith(RobolectricTestRunner.class)
public class EndShiftLogoutTest {

    @Test
    public void endShiftThenLogout() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("allow_ending_all_tasks_on_end_shift", true);
        StubServer server = SignInTest.startServer(data);
        try {
            BringgApp app = (BringgApp) RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.port();
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            assertTrue("on shift", StartApp.waitFor(() -> drawerShowsOnShift(app) && openShift(server) != null));

            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.shift_action).performClick(); // no started task, so no confirmation is asked
            assertTrue("shift ended", StartApp.waitFor(() -> openShift(server) == null && !app.getStateManager().isOnShift()
                    && !drawerShowsOnShift(app)));

            list.startShift();
            assertTrue("on shift again", StartApp.waitFor(() -> openShift(server) != null && app.getSDKClientInstance().isOnShift()));
            Activity screen = TaskFlowTest.openTask(list, 1001);
            TaskFlowTest.tap(server, screen, TaskFlowTest.DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            list.drawerLayout.openDrawer(GravityCompat.START);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.shift_action).performClick(); // a started task: asks first
            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue("asked", asked != null && asked.isShowing());
            HttpURLConnection remove = (HttpURLConnection) new URL(url + "/api/admin/tasks/1001").openConnection();
            remove.setRequestMethod("DELETE");
            assertEquals(200, remove.getResponseCode());
            assertTrue("task taken away", StartApp.waitFor(() -> app.getContentManager().getTaskById(1001) == null));
            ((CheckBox) asked.findViewById(R.id.finish_tasks)).setChecked(true);
            asked.findViewById(R.id.yes).performClick();
            assertTrue("second shift ended", StartApp.waitFor(() -> openShift(server) == null && !app.getStateManager().isOnShift()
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

    /** A poll skipped while realtime events came fetches at the next poll once they have stopped. */
    @Test
    @Config(application = Application.class)
    public void openTasksPollFetchesOnceEventsStop() {
        long[] lastEvent = {System.currentTimeMillis()};
        int[] fetches = {0};
        TaskFetcher fetcher = (TaskFetcher) Proxy.newProxyInstance(TaskFetcher.class.getClassLoader(),
                new Class<?>[] {TaskFetcher.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getOpenTasksSplayed")) fetches[0]++;
                    return null;
                });
        PollingUserStateProvider driver = new PollingUserStateProvider() {
            @Override public boolean isOnShift() { return true; }
            @Override public long getLastEventTime() { return lastEvent[0]; }
            @Override public boolean isLowBattery() { return false; }
            @Override public boolean isConnectionStatusOnline() { return true; }
            @Override public boolean isAuthenticated() { return true; }
            @Override public boolean isSubscribed() { return true; }
        };
        PollingRequestType openTasks = PollingRequestType.REQUEST_GET_OPEN_TASKS;
        PollingHandler polling = new PollingHandler(Configuration::new, driver, () -> fetcher, Looper.getMainLooper());
        PollingRequest everyMinute = new PollingRequest(openTasks, 60_000);
        polling.lastServerResponseTimes.put(openTasks, System.currentTimeMillis() - 120_000); // fetched 2 minutes ago

        polling.handleMessage(polling.obtainMessage(openTasks.getId(), everyMinute)); // an event just came
        assertEquals(0, fetches[0]);
        lastEvent[0] -= 120_000; // none since
        polling.handleMessage(polling.obtainMessage(openTasks.getId(), everyMinute));
        assertEquals("fetched", 1, fetches[0]);
        polling.stopAll();
    }

    /** The shift service ending 8 s or less after a sync was asked for starts the sync service for the rest. */
    @Test
    @Config(application = Application.class)
    public void syncServiceTakesOverWhenShiftServiceEnds() {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification();
        NotificationProviderInternal notifications = new NotificationProviderInternal() {
            @Override public Notification getSyncingNotification() { return notification; }
            @Override public Notification getBackgroundLongProcessNotification() { return notification; }
            @Override public Notification getShiftNotification() { return notification; }
        };
        ForegroundServiceManager services = new ForegroundServiceManager(app, notifications,
                new ForegroundServiceStateProvider(app) {
                    @Override public boolean isForegroundServiceRunning() { return true; }
                }, new ResultReceiver(null));
        services.startShiftService();
        Intent shift = shadowOf(app).getNextStartedService(); // as the device hands it to the service
        services.startSyncServiceIfNeeded(); // the shift service runs, so it covers the sync
        Robolectric.buildService(ShiftService.class, shift).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle(); // the device runs the services that the app starts
        assertTrue("sync service started", services.notificationServiceStartedForeground);
    }

    @Test
    @Config(application = Application.class)
    public void endShiftActionStaysShownOnceItsFormIsSaved() throws Exception {
        UserStateActions actions = new UserStateActions(new JSONArray("[{\"id\":7,\"title\":\"Fuel level\",\"rule\":1,\"value\":\"form\"}]"));
        DriverActionRule beforeEnd = DriverActionRule.BEFORE_END_SHIFT;
        actions.markActionsDisplayed(beforeEnd, actions.getActionsByRule(beforeEnd));
        Parcel saved = Parcel.obtain();
        actions.getActionById(7).writeToParcel(saved, 0); // as the form's arguments are saved
        saved.recycle();
        assertTrue("the action shown before ending the shift counts as shown", actions.areActionsDisplayed(beforeEnd));
    }

    /**
     * Another thread defers a shift status request just as a failed one hands its result to the request deferred
     * earlier: the later request stays deferred and the next response reaches it.
     */
    @Test
    @Config(application = Application.class)
    public void shiftStatusRequestDeferredDuringFailureIsAnswered() throws Exception {
        Shift local = new Shift(7);
        ShiftsFetcher fetcher = new ShiftsFetcher(null, new ShiftsFetcher.ShiftStateListener() {
            @Override public Shift parseAndSetShiftResult(JSONObject object) { return local; }
            @Override public boolean isOnShift() { return false; }
            @Override public boolean hasPendingShiftStateRequests() { return false; }
            @Override public Shift getShift() { return local; }
            @Override public boolean hasPendingRequestsStartEndShift() { return true; } // an end of shift is on its way
        }, null);
        int[] answered = {0};
        GetShiftResultCallback later = new GetShiftResultCallback() {
            @Override public void onGetShiftStatusResult(Shift shift) { answered[0]++; }
            @Override public void onGetShiftStatusFailed(Shift shift) { answered[0]++; }
        };
        Thread other = new Thread(() -> fetcher.getShiftStatusFromRemote("device", later));
        fetcher.pendingShiftCallback = new GetShiftResultCallback() {
            @Override public void onGetShiftStatusResult(Shift shift) { }
            @Override public void onGetShiftStatusFailed(Shift shift) {
                other.start(); // the other thread asks now, and runs until done or kept waiting for the fetcher
                while (other.isAlive() && other.getState() != Thread.State.BLOCKED) Thread.yield();
            }
        };
        GetShiftResultCallback none = new GetShiftResultCallback() {
            @Override public void onGetShiftStatusResult(Shift shift) { }
            @Override public void onGetShiftStatusFailed(Shift shift) { }
        };
        new ShiftFetchResponseCallback(fetcher, none).onError(500, -1, "");
        other.join();
        new ShiftFetchResponseCallback(fetcher, none).onError(500, -1, "");
        assertEquals("the later request answered", 1, answered[0]);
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
