/*
 * Walks task 1001 through all its way points, then checks that the app suggests another order and
 * starts it. After the last Done, the test passes the finished screen's result to the list by hand
 * with callOnActivityResult and then calls onPostResume. It then finds the notification whose
 * content intent carries StartTaskSuggestionReceiver.START and sends it. It catches the
 * ACTION_SUGGEST_ORDERS intent among the started activities, opens it, and taps the first order in
 * the WhatNextFragment list.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.receivers.StartTaskSuggestionReceiver;
import com.galvoria.client.ui.fragments.WhatNextFragment;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import evlaria.models.tasks.Task;
import stubserver.StubServer;

/**
 * The next order after the last checkout, with the merchant's configuration suggesting the next start: when task 1001
 * is done and its screen hands its result back to the task list, the app posts its "start order" notification (the
 * task screen is still the one in front); the driver taps it, the task list opens with the suggested
 * orders, and picking one starts it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NextOrderTest {

    @Test
    public void suggestionStartsChosenOrder() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration")
                .add("task", JsonParser.parseString("{\"task_started_actions\": {\"automatic_start\": 2}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Granted up front, because posting notifications needs this permission on recent
            // Android levels.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            Activity screen = TaskFlowTest.openTask(list, 1001);
            // Each tap waits for the server to reach the given state before the next one runs, so
            // the five steps go strictly in order. The depot's Done must move the active way point
            // to 2002 before the customer's steps.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
            tap(server, screen, DEPOT, "Done", t -> t.get("active_way_point_id").getAsLong() == 2002);
            tap(server, screen, CUSTOMER, "Arrived", t -> t.get("status").getAsInt() == 3);
            tap(server, screen, CUSTOMER, "Done", t -> t.get("status").getAsInt() == 4);
            // the task screen closes with its result for the task list (request 777), and the list comes back
            assertTrue("task screen closed", StartApp.waitFor(screen::isFinishing));
            // The result code and intent that the task screen set are fed to the list as the reply
            // to request 777.
            shadowOf(list).callOnActivityResult(777, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            list.onPostResume();

            Notification[] suggestion = new Notification[1];
            assertTrue("start order suggested", StartApp.waitFor(() -> {
                for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
                    // Notifications without a content intent are skipped; getSavedIntent gives the
                    // intent wrapped in the PendingIntent.
                    Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
                    // If several match, the last one in the list wins.
                    if (tap != null && StartTaskSuggestionReceiver.START.equals(tap.getAction())) suggestion[0] = n;
                }
                return suggestion[0] != null;
            }));
            suggestion[0].contentIntent.send();
            Intent[] next = new Intent[1];
            assertTrue("task list opened", StartApp.waitFor(() -> {
                // Every started activity is popped, keeping the last one with the suggest action;
                // the others are discarded.
                for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (TaskListActivity.ACTION_SUGGEST_ORDERS.equals(i.getAction())) next[0] = i;
                }
                return next[0] != null;
            }));
            // The intent is opened as a new list instance, separate from the earlier list.
            TaskListActivity suggesting = (TaskListActivity) StartApp.open(next[0]);

            assertTrue("next orders shown", StartApp.waitFor(() -> {
                for (Fragment f : suggesting.getSupportFragmentManager().getFragments()) {
                    if (f instanceof WhatNextFragment && f.getView() != null) return true;
                }
                return false;
            }));
            ListView orders = suggesting.findViewById(R.id.list_orders);
            // The first row's task is read before the click, so its id can be looked up on the
            // server afterwards.
            Task chosen = (Task) orders.getItemAtPosition(0);
            // performItemClick needs a row view, so one is built from the adapter for position 0.
            orders.performItemClick(orders.getAdapter().getView(0, null, orders), 0, orders.getItemIdAtPosition(0));
            assertTrue("chosen order started", StartApp.waitFor(() -> task(server, chosen.getId()).get("status").getAsInt() == 2));
        } finally {
            server.stop();
        }
    }
}
