package com.galvoria.client.controllers.geofence;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;

import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

import evlaria.SDKExecutors;
import evlaria.connection.http.api.RunsApi;
import evlaria.content.RunDataProvider;
import evlaria.content.runs.RunsUpdatesHandler;
import evlaria.db.RunStorage;
import evlaria.location.updates.LocationManager;
import evlaria.models.runs.Run;
import evlaria.providers.ShiftStateProvider;
import stubserver.StubServer;

/**
 * Geofence arrival with automatic check-in on: after the depot is done, the driver's location fixes (as the fused
 * location provider hands them to the app) reach the customer's address, and the app checks in there by itself:
 * the server gets the region detection report and the way point's check-in time. A run that starts sets the location
 * updates up anew.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceArrivalTest {

    @Test
    public void enteringCustomerGeofenceChecksIn() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration")
                .add("task", JsonParser.parseString("{\"on_site_actions\": {\"automatic_checkin\": 1}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
            tap(server, screen, DEPOT, "Done", t -> t.get("active_way_point_id").getAsLong() == 2002);

            JsonObject customer = customerStop(server);
            long time = System.currentTimeMillis();
            for (int i = 0; i < 6 && !customerStop(server).has("checkin_time"); i++) {
                locate(customer.get("lat").getAsDouble(), customer.get("lng").getAsDouble(), time + i * 15_000L);
                StartApp.waitFor(() -> customerStop(server).has("checkin_time"), 20);
            }
            assertTrue("checked in at " + CUSTOMER, StartApp.waitFor(() -> customerStop(server).has("checkin_time")));
            assertTrue("region detection reported", StartApp.waitFor(() -> {
                JsonObject state = SignInTest.state(server);
                for (JsonElement r : state.has("reports") ? state.getAsJsonArray("reports") : new JsonArray()) {
                    if (r.getAsJsonObject().get("path").getAsString().endsWith("/analytics/report_region_detection")) return true;
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }

    /** A known run reported again with a new state (started) restarts the location updates. */
    @Test
    @Config(application = Application.class)
    public void runStartingRestartsLocationUpdates() throws Exception {
        int[] restarts = {0};
        LocationManager locations = new LocationManager(RuntimeEnvironment.getApplication(), null, null, null, null, null) {
            @Override
            public void updateAndStartLocationWithPermissionCheck() {
                restarts[0]++;
            }
        };
        RunDataProvider stored = new RunDataProvider(none(ShiftStateProvider.class), none(RunStorage.class),
                none(RunsApi.class), new SDKExecutors());
        RunsUpdatesHandler runs = new RunsUpdatesHandler(stored, locations);
        runs.handleRunUpdate(new Run(new JSONObject("{\"id\": 71, \"run_configuration_id\": 5}")));
        assertEquals("not started", 0, restarts[0]);
        runs.handleRunUpdate(new Run(new JSONObject(
                "{\"id\": 71, \"run_configuration_id\": 5, \"start_time\": \"2024-05-01T08:00:00.000Z\"}")));
        assertEquals("started", 1, restarts[0]);
    }

    /** A stand-in that does nothing (the run storage, server and shift state, which this check doesn't read). */
    private static <T> T none(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null));
    }

    /** A location fix handed to the app as the fused location provider hands it: to the SDK's location callback. */
    public static void locate(double lat, double lng, long time) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(time);
        LocationManager locations = ((BringgApp) RuntimeEnvironment.getApplication()).getSDKClientInstance().locationManager;
        locations.onLocationResult(LocationResult.create(List.of(fix)));
    }

    private static JsonObject customerStop(StubServer server) {
        return task(server, 1001).getAsJsonArray("way_points").get(1).getAsJsonObject();
    }
}
