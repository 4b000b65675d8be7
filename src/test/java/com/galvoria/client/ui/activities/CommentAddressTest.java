/*
 * Adds a comment_address action to task 1001, brings the task to Arrived at the depot, enters
 * COMMENT on the comment screen and confirms it with the action bar's done item. It then polls the
 * first way point of task 1001 on the server until its address_comments contain the text.
 */
package com.galvoria.client.ui.activities;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * Comment on an address: task 1001 also carries a "comment_address" action. After arriving at the depot, the driver
 * picks it from the way point's actions, types the comment and taps done; the server stores it on the depot.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentAddressTest {
    /**
     * A distinctive string, so that contains() on the serialized comments matches this entry only.
     */
    private static final String COMMENT = "Gate code 4321";

    @Test
    public void commentStoredOnWayPoint() throws Exception {
        JsonObject data = SignInTest.sample();
        // This action's JSON is fully quoted, and it goes onto the first task before startServer
        // receives the data.
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("action_data").add(JsonParser.parseString(
                "{\"id\": 3010, \"title\": \"Comment on address\", \"value\": \"comment_address\", \"rule\": 0, \"way_point_type\": 1}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);

            // The result of picking the action is handed to StartApp.open, which brings up the
            // comment screen.
            Activity comment = StartApp.open(TaskActionsTest.pickAction(screen, DEPOT, "Comment on address",
                    CommentAddressActivity.class));
            ((TextView) comment.findViewById(R.id.et_comment_address)).setText(COMMENT);
            // The done item is clicked through the shadow, and the screen must be finishing right
            // away, with no wait.
            shadowOf(comment).clickMenuItem(R.id.action_done);
            assertTrue(comment.isFinishing());

            assertTrue("comment stored on the depot", StartApp.waitFor(() -> {
                // Index 0 of way_points is taken as the depot, and the comments are matched as
                // serialized JSON text, so their inner layout does not matter.
                JsonObject depot = task(server, 1001).getAsJsonArray("way_points").get(0).getAsJsonObject();
                return depot.has("address_comments") && depot.get("address_comments").toString().contains(COMMENT);
            }));
        } finally {
            server.stop();
        }
    }
}
