/*
 * Enables delivery blocks and seeds one block, Morning, which starts at the whole hour a day
 * ahead, lasts four hours, has capacity 2 and no users. After starting the shift the test opens
 * the drawer item and checks that DeliveryBlocksActivity is started. It lays out the list by hand
 * until the accept button exists and clicks it, then polls the server until the block's user_ids
 * holds one entry.
 */
package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import stubserver.StubServer;

/**
 * Delivery blocks from the side drawer, against the server stand-in with one open block tomorrow: the screen (its
 * calendar and the block list) opens, and tapping the block's sign-up button registers the driver on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryBlocksTest {

    @Test
    public void signUpForBlock() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("enable_delivery_blocks", true);
        // Times are written in UTC with milliseconds and a literal Z; withZone is required because
        // an Instant alone has no calendar fields for the pattern.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
        // One day ahead keeps the block in the future, and truncating to the hour gives it a round
        // start.
        Instant start = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.HOURS);
        data.add("delivery_blocks", JsonParser.parseString("[{\"id\": 7001, \"name\": \"Morning\", \"capacity\": 2, \"user_ids\": [], "
                + "\"start_time\": \"" + format.format(start) + "\", \"end_time\": \"" + format.format(start.plus(4, ChronoUnit.HOURS)) + "\"}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            TaskListActivity list = TaskFlowTest.startShift(server);
            // Intents started during sign-in and shift start are drained from the application's
            // shadow, so the next one read is the drawer's.
            while (shadowOf(app).getNextStartedActivity() != null) { } // screens started before

            list.drawerLayout.openDrawer(GravityCompat.START);
            // Runs the pending main-thread work so the opened drawer settles before its item is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_delivery_blocks).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(DeliveryBlocksActivity.class.getName(), next.getComponent().getClassName());
            Activity screen = StartApp.open(next);

            RecyclerView blocks = screen.findViewById(R.id.recyclerview);
            View[] accept = new View[1];
            assertTrue("block listed", StartApp.waitFor(() -> {
                // The list is measured and laid out at 1080 by 1920 on each poll, so its items
                // exist as views by the time findViewById looks for an accept button among them.
                blocks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                blocks.layout(0, 0, 1080, 1920);
                accept[0] = blocks.findViewById(R.id.btn_accept_block);
                return accept[0] != null;
            }));
            accept[0].performClick();
            // Signing up must add exactly one user to the block's user_ids on the server.
            assertTrue("signed up on the server", StartApp.waitFor(() -> SignInTest.state(server)
                    .getAsJsonArray("delivery_blocks").get(0).getAsJsonObject().getAsJsonArray("user_ids").size() == 1));
        } finally {
            server.stop();
        }
    }
}
