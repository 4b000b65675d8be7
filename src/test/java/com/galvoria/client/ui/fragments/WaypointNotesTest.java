package com.galvoria.client.ui.fragments;

import static com.galvoria.client.ui.activities.TaskFlowTest.CUSTOMER;
import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.inPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.actions.views.DisplayImageNoteActivity;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Base64;

import stubserver.StubServer;

/**
 * The way point's notes: task 1001 carries a photo note from the office and a note that the driver left at the depot
 * with a form (it has the form's group id; no form, photo or signature note of that group is there); on the task
 * screen the depot's two notes lists (others' and the driver's own) each show their note as a row, and the office's
 * row shows its picture. The stop page takes the screen's height below its bars, and scrolled to, each row
 * lies whole on the screen. The office's photo at the customer, kept only in its medium size, opens full screen
 * with its title. The photo note screen, opened with the office's photo, shows the picture.
 */
@RunWith(RobolectricTestRunner.class)
public class WaypointNotesTest {
    /** The office's photo: a small blue PNG. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGMwTjsDRww4OQA/XBC9QOaw3gAAAABJRU5ErkJggg==");

    @Test
    public void notesListsShowRows() throws Exception {
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // where the office's photo is kept
        pictures.createContext("/", x -> {
            x.sendResponseHeaders(200, PICTURE.length);
            x.getResponseBody().write(PICTURE);
            x.close();
        });
        pictures.start();
        String url = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/9001.png";
        JsonObject data = SignInTest.sample();
        data.getAsJsonArray("tasks").get(0).getAsJsonObject().add("task_notes", JsonParser.parseString("["
                + "{id: 9001, task_id: 1001, way_point_id: 2001, user_id: 0, author_name: 'Office', type: 'TaskPhoto',"
                + " url: '" + url + "'},"
                + "{id: 9002, task_id: 1001, way_point_id: 2001, user_id: 1, author_name: 'Driver', type: 'TaskNote', note: 'Gate 4',"
                + " form_group_uuid: '6f1c2a9e-0b7d-4c3e-9a51-2d8e7f4b1c60'},"
                + "{id: 9003, task_id: 1001, way_point_id: 2002, user_id: 0, author_name: 'Office', type: 'TaskPhoto',"
                + " title: 'Back door', medium_url: '" + url + "'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            Activity screen = TaskFlowTest.openAcceptedTask(server);
            Rect content = new Rect(), seen = new Rect();
            for (int list : new int[] {R.id.waypoint_fragment_external_notes, R.id.waypoint_fragment_user_notes}) {
                assertTrue("note row in " + screen.getResources().getResourceEntryName(list), StartApp.waitFor(() -> {
                    RecyclerView rows = inPage(screen, DEPOT, list);
                    return rows != null && rows.isShown() && rows.getChildCount() == 1;
                }));
                View row = ((RecyclerView) inPage(screen, DEPOT, list)).getChildAt(0);
                row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
                screen.findViewById(android.R.id.content).getGlobalVisibleRect(content);
                assertTrue("note row on screen", row.getGlobalVisibleRect(seen) && content.contains(seen));
                assertEquals("whole note row on screen", row.getHeight(), seen.height());
            }
            inPage(screen, DEPOT, R.id.waypoint_fragment_view_root).getGlobalVisibleRect(seen);
            assertEquals("stop page down to the screen's bottom", content.bottom, seen.bottom);
            assertTrue("the office's picture loaded", StartApp.waitFor(() -> {
                ImageView photo = ((RecyclerView) inPage(screen, DEPOT, R.id.waypoint_fragment_external_notes)).getChildAt(0)
                        .findViewById(R.id.note_photo);
                return photo.getDrawable() != null;
            }));
            RecyclerView[] atCustomer = new RecyclerView[1]; // the office's photo there, kept only in its medium size
            assertTrue("note row at the customer", StartApp.waitFor(() -> (atCustomer[0] = inPage(screen, CUSTOMER,
                    R.id.waypoint_fragment_external_notes)) != null && atCustomer[0].getChildCount() == 1));
            atCustomer[0].getChildAt(0).performClick();
            assertTrue("the photo full screen, with its title", StartApp.waitFor(() -> {
                Fragment asset = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(FullScreenAssetDialog.TAG);
                return asset instanceof FullScreenAssetDialog && ((FullScreenAssetDialog) asset).isShown() && "Back door"
                        .contentEquals(((TextView) asset.requireView().findViewById(R.id.full_screen_asset_description)).getText());
            }));
            ImageView note = StartApp.open(new Intent(screen.getApplicationContext(), DisplayImageNoteActivity.class)
                    .putExtra(DisplayImageNoteActivity.EXTRA_PARAM_IMAGE_URL, url)).findViewById(R.id.imageView);
            assertTrue("the photo note screen shows the picture", StartApp.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // time passes: the image loader delivers in batches
                return note.getDrawable() != null && note.getWidth() > 0 && note.getHeight() > 0;
            }));
        } finally {
            server.stop();
            pictures.stop(0);
        }
    }
}
