/*
 * Covers a way point's action menu and holds helpers that other tests reuse. The test starts task
 * 1001 and arrives at the depot. It opens the action menu, picks the note action, and types the
 * note in the note screen. It then hands that screen's result back to the task screen by hand and
 * polls the server for the note linked to action 3001 and way point 2001. The helpers find views
 * by visible text, click the nearest clickable ancestor, and drain Robolectric's started-intent
 * queues to capture the intent of a given screen.
 */
package com.galvoria.client.controllers;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.actions.TakeNoteActivity;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * The way point's action menu: task 1001 carries a "take_note" action in its action data. After starting the task and
 * arriving at the depot, the driver opens the actions, picks "Leave a note", types it, and the note reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskActionsTest {
    /**
     * Used both as the typed text and as the value matched on the server.
     */
    private static final String NOTE = "Left at the back door";

    @Test
    public void takeNoteFromActionMenu() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            // Each tap waits until the server's copy of task 1001 satisfies the predicate, so
            // Arrived runs only after the server shows status 2.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);

            Intent request = pickAction(screen, DEPOT, "Leave a note", TakeNoteActivity.class);
            // The task screen's shadow is taken before the note screen opens, since it is the
            // screen that must receive the result.
            ShadowActivity shadow = shadowOf(screen);
            Activity note = StartApp.open(request);
            ((TextView) note.findViewById(R.id.text_note)).setText(NOTE);
            note.findViewById(R.id.button_ok).performClick();
            // Tapping OK must finish the note screen, so its result code and intent are set.
            assertTrue(note.isFinishing());
            // The note screen is built separately from its request, so its result is delivered to
            // the task screen manually, matched to the same request intent; otherwise the task
            // screen would never see the note.
            shadow.receiveResult(request, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());

            assertTrue("note stored", StartApp.waitFor(() -> {
                for (JsonElement n : task(server, 1001).getAsJsonArray("task_notes")) {
                    JsonObject o = n.getAsJsonObject();
                    // has("action_id") is checked first because get returns null for a missing
                    // key, and getAsLong on that would throw.
                    if (NOTE.equals(o.get("note").getAsString()) && o.has("action_id")
                            && o.get("action_id").getAsLong() == 3001 && o.get("way_point_id").getAsLong() == 2001) {
                        return true;
                    }
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }

    /** Opens the action menu of the way point page that shows this address and taps the action with this title. */
    public static void pickAction(Activity screen, String address, String title) throws Exception {
        assertTrue("actions button", StartApp.waitFor(() -> shown(inPage(screen, address, R.id.way_point_plus_button))));
        // The plus button belongs to the page showing this address, so the menu opened is that way
        // point's own.
        inPage(screen, address, R.id.way_point_plus_button).performClick();
        // The menu's items appear after the click, so the test polls until one showing the title
        // is on screen.
        assertTrue(title + " listed", StartApp.waitFor(() -> shown(withText(screen, title))));
        // The matched view may be a text child of the clickable row, so the walk climbs parents
        // and clicks only the first view with a click listener.
        for (View v = withText(screen, title); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
        }
    }

    /**
     * Opens the way point's action menu, picks the action with this title, and returns the intent with which the task
     * screen then starts the action's screen for a result.
     */
    public static Intent pickAction(Activity screen, String address, String title, Class<? extends Activity> action)
            throws Exception {
        pickAction(screen, address, title);
        ShadowActivity shadow = shadowOf(screen);
        // One-element array so the polling lambda can return the captured intent.
        Intent[] request = new Intent[1];
        assertTrue(action.getSimpleName(), StartApp.waitFor(() -> {
            // Drains every for-result start on each poll and keeps the last one whose component
            // class is the requested screen; implicit intents with no component are skipped.
            for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(action.getName())) {
                    request[0] = r.intent;
                }
            }
            return request[0] != null;
        }));
        // Returned so the caller can open the action's screen and later pass the same intent to
        // receiveResult.
        return request[0];
    }

    /** Waits for the app to start this screen and returns the intent that it started it with. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        Intent[] request = new Intent[1];
        assertTrue(screen.getSimpleName() + " started", StartApp.waitFor(() -> {
            // Reads the application's plain start queue, unlike pickAction's for-result queue, and
            // drains it, keeping the last matching intent.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) request[0] = i;
            }
            return request[0] != null;
        }));
        return request[0];
    }

    private static boolean shown(View v) {
        // The lookups return null until the view exists, so null counts as not shown.
        return v != null && v.isShown();
    }

    private static View withText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the given string, ignoring case, so a
        // longer label can match too; only the first match found is used.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
