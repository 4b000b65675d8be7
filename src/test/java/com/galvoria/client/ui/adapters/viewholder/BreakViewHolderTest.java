package com.galvoria.client.ui.adapters.viewholder;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;

import stubserver.StubServer;

/**
 * A break on the task list: with the merchant's breaks on and a break planned for the driver, the started shift shows
 * the break row; tapping the row opens it, and its button starts the break on the server, then reads End break and
 * ends it there.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakViewHolderTest {

    @Test
    public void startAndEndBreak() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("breaks_configuration", JsonParser.parseString("{enabled: true}"));
        data.add("actual_breaks", JsonParser.parseString("[{id: 7001, user_id: 1, position: 1, estimated_start_time: '"
                + Instant.now().plusSeconds(600) + "', estimated_end_time: '" + Instant.now().plusSeconds(2400) + "'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.startShift(server);
            for (String label : new String[] {"Start break", "End break"}) {
                String field = label.startsWith("Start") ? "actual_start_time" : "actual_end_time";
                assertTrue(label + " shown", StartApp.waitFor(() -> {
                    TextView button = list.findViewById(R.id.break_action_button);
                    if (button != null && !button.isShown()) ((View) button.getParent()).performClick(); // the row opens
                    return button != null && button.isShown() && label.contentEquals(button.getText());
                }));
                list.findViewById(R.id.break_action_button).performClick();
                assertTrue(label + " reached the server", StartApp.waitFor(() -> SignInTest.state(server)
                        .getAsJsonArray("actual_breaks").get(0).getAsJsonObject().has(field)));
            }
        } finally {
            server.stop();
        }
    }
}
