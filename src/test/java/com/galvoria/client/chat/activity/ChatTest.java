/*
 * Runs the chat flow against the server. The sample sign-in data gains chat enabled and a copy of
 * the teams list under configuration. A shift is started, the drawer's messaging item opens the
 * chat activity, and two messages are sent in the team conversation. The server's recorded state
 * is then polled until both messages arrive, each tied to the first conversation and stamped with
 * a client time that parses as an instant inside the test's run. The JVM's default time zone is
 * swapped for the run and restored in finally, after the server stops.
 */
package com.galvoria.client.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * Messages from the side drawer (configuration chat_configuration, the driver's team in teams): the conversation with
 * the team's dispatchers is listed; the driver opens it and sends two messages, which the server keeps in the
 * conversation and the conversation shows. The device is three hours east of UTC: the server gets each message's
 * client time in UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void sendTwoMessages() throws Exception {
        // Kept so finally can restore the process-wide default; without that, later tests in the
        // same JVM would run at GMT+03:00.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        // Lower bound for the client timestamps. If the app wrote local wall-clock time labelled
        // as UTC, a message sent at 12:00 UTC (15:00 on the device) would parse as 15:00 UTC,
        // three hours past the upper bound.
        long start = System.currentTimeMillis();
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("chat_configuration", JsonParser.parseString("{\"enabled\":true}"));
        data.getAsJsonObject("configuration").add("teams", data.getAsJsonArray("teams"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.startShift(server);
            // Drains every queued started-activity intent, so the next read returns the one the
            // drawer click starts rather than one left from signing in or starting the shift.
            while (shadowOf(list.getApplication()).getNextStartedActivity() != null) { } // screens started before
            list.drawerLayout.openDrawer(GravityCompat.START);
            // Running the main looper's pending work lets the drawer finish opening before its
            // item is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewById(R.id.drawer_item_id_messaging).performClick();
            Intent next = shadowOf(list.getApplication()).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
            ChatActivity chat = (ChatActivity) StartApp.open(next);

            // The conversation list fills asynchronously, so the test polls until a clickable view
            // showing the team's name exists.
            assertTrue("team conversation listed", StartApp.waitFor(() -> TaskFlowTest.clickable(chat.getWindow().getDecorView(), "Downtown") != null));
            TaskFlowTest.clickable(chat.getWindow().getDecorView(), "Downtown").performClick();
            // The fragment is looked up by tag and can exist before its data store and input are
            // ready, so all three are checked before typing.
            assertTrue("conversation open", StartApp.waitFor(() -> messages(chat) != null && messages(chat).dataStore != null
                    && messages(chat).messageInput.isShown()));
            // The fragment is looked up again for every message instead of being held in a local.
            for (String text : new String[] {"On my way to the depot", "Loaded, leaving now"}) {
                messages(chat).messageInput.getInputEditText().setText(text);
                messages(chat).messageInput.getButton().performClick();
            }

            // Polls the server state until the chat_messages array exists and holds exactly two
            // entries.
            assertTrue("both on the server", StartApp.waitFor(() -> SignInTest.state(server).has("chat_messages")
                    && SignInTest.state(server).getAsJsonArray("chat_messages").size() == 2));
            JsonArray sent = SignInTest.state(server).getAsJsonArray("chat_messages");
            // The expected conversation is the first one the server holds, the only team
            // conversation in this data.
            long conversation = SignInTest.state(server).getAsJsonArray("chat_conversations").get(0).getAsJsonObject().get("id").getAsLong();
            for (int i = 0; i < 2; i++) {
                assertEquals(conversation, sent.get(i).getAsJsonObject().get("chat_conversation_id").getAsLong());
                long written = Instant.parse(sent.get(i).getAsJsonObject().get("client_timestamp").getAsString()).toEpochMilli();
                // Both bounds use the device clock in milliseconds, so a correctly converted UTC
                // stamp always falls between start and now.
                assertTrue("client time in UTC", written >= start && written <= System.currentTimeMillis());
            }
            assertTrue("both listed", StartApp.waitFor(() -> messages(chat).messagesAdapter.getItemCount() == 2));
        } finally {
            server.stop();
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Returns null until the chat activity has attached the messages fragment under this tag,
     * which the waits above rely on.
     */
    private static ChatMessagesFragment messages(ChatActivity chat) {
        return (ChatMessagesFragment) chat.getSupportFragmentManager().findFragmentByTag("messages_fragment");
    }
}
