/*
 * Drives a mandatory signature card end to end against a StubServer. A take_signature action is
 * added to task 1001, the task is started and checked in at the depot, and the test draws two
 * strokes on the card's pad, undoes one, ticks sharing and taps done. It then polls the server's
 * task notes for one of type Signature and checks its action, way point, sharing flag and how many
 * comma-separated values its note holds. The server is stopped in a finally block, so a failed
 * assertion never leaves it running.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static com.galvoria.client.ui.activities.TaskFlowTest.task;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * A mandatory signature: task 1001 carries a "take_signature" action due before each way point's checkout, which may
 * be shared with the customer and takes touch points. Arrived at the depot, the driver opens the signature card, draws
 * two strokes on its pad and undoes the second, ticks the share box and taps done; the server holds the signature on the
 * task, shared with the customer, its note the first stroke's points alone (its down, its move and the stroke-end marker
 * of its release, six values).
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureCardTest {

    @Test
    public void signMandatorySignatureCard() throws Exception {
        JsonObject data = SignInTest.sample();
        // The action is appended to the first task's action_data before startServer receives the
        // data; the JSON has unquoted keys and single quotes, which Gson's JsonParser.parseString
        // reads leniently.
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("action_data").add(JsonParser.parseString(
                "{id: 3021, title: 'Customer signature', value: 'take_signature', rule: 2, way_point_type: 1,"
                        + " data: {share_with_customer: 1, take_touch_points: true}}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            // The taps run in order, Start and then Arrived, each waiting until the server's task
            // status reads 2 and then 3; the card is searched for only after both.
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);

            // A one-element array lets the polling lambda hand the card out, since a lambda can
            // only capture effectively final locals.
            SignatureCard[] card = new SignatureCard[1];
            assertTrue("signature card", StartApp.waitFor(() -> {
                RecyclerView cards = inPage(screen, DEPOT, R.id.rvCards);
                View first = cards == null ? null : cards.getChildAt(0);
                // Only the first child of the depot page's card list is checked; if it is not a
                // SignatureCard the slot goes back to null and the condition stays false.
                card[0] = first instanceof SignatureCard ? (SignatureCard) first : null;
                return card[0] != null && card[0].isShown();
            }));
            // The title is clicked before the pad is looked up, and the wait needs the pad shown
            // with a nonzero width, because the strokes below are placed as fractions of its size.
            card[0].titleView.performClick();
            View pad = card[0].signatureView.drawingView;
            assertTrue("signature pad", StartApp.waitFor(() -> pad.isShown() && pad.getWidth() > 0));
            float w = pad.getWidth(), h = pad.getHeight();
            // Each stroke goes down at a quarter of the width, moves to half width raised by a
            // sixth of the height, and lifts at three quarters; on a 400 by 300 pad the first runs
            // (100,150), (200,100), (300,150) and the second starts at y 200.
            for (float y : new float[] {h / 2, h * 2 / 3}) {
                long t = SystemClock.uptimeMillis();
                // All three events share the down time t, their event times step by 50 ms, and
                // metaState 0 means no modifier keys.
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 4, y, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w / 2, y - h / 6, 0));
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 3 / 4, y, 0));
            }
            // The undo control is looked up inside the signature view and awaited before its
            // click, which takes back the second stroke.
            View undo = card[0].signatureView.findViewById(R.id.tvUndo);
            assertTrue("undo", StartApp.waitFor(undo::isShown));
            undo.performClick();
            assertTrue("share box", StartApp.waitFor(() -> card[0].shareWithCustomerCheckBox.isShown()));
            card[0].shareWithCustomerCheckBox.performClick();
            card[0].doneView.performClick();

            JsonObject[] signature = new JsonObject[1];
            assertTrue("signature stored", StartApp.waitFor(() -> {
                JsonElement notes = task(server, 1001).get("task_notes");
                // Every note of task 1001 is scanned; a missing task_notes is read as an empty
                // array, and if several notes have type Signature the last one is kept.
                for (JsonElement n : notes == null ? new JsonArray() : notes.getAsJsonArray()) {
                    if ("Signature".equals(n.getAsJsonObject().get("type").getAsString())) signature[0] = n.getAsJsonObject();
                }
                return signature[0] != null;
            }));
            assertEquals(3021, signature[0].get("action_id").getAsLong());
            assertEquals(2001, signature[0].get("way_point_id").getAsLong());
            assertTrue(signature[0].get("share_with_customer").getAsBoolean());
            // Splitting the note on commas must give exactly six fields; any points left over from
            // the undone stroke would make the count larger.
            assertEquals("the undone stroke's points left out", 6, signature[0].get("note").getAsString().split(",").length);
        } finally {
            server.stop();
        }
    }
}
