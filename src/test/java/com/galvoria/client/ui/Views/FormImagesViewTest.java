/*
 * A single Robolectric test adds a form action, an inventory line and two photo notes to the
 * sample sign-in data, starts the stub server with it, and drives task 1001 through Start and
 * Arrived at the depot before picking the form. Its checks poll with StartApp.waitFor until the
 * form fragment, looked up by its tag, has its preview rows, opaque background and filled-in
 * label. It then fills a field, presses back and recreates the activity, and looks for the
 * back-press dialog on the new TaskActivity.
 */
package com.galvoria.client.ui.Views;

import static com.galvoria.client.ui.activities.TaskFlowTest.DEPOT;
import static com.galvoria.client.ui.activities.TaskFlowTest.tap;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.TaskActionsTest;
import com.galvoria.client.ui.activities.TaskActivity;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * A form's image preview: task 1001 carries two photos taken at the depot by its photo action, and a form action
 * whose field previews that action's photos. Arrived at the depot, the driver opens the form, and its preview shows
 * the two photos as rows, on a form that hides the stop page under it; its label reads the three crates to take at
 * the depot.
 */
@RunWith(RobolectricTestRunner.class)
public class FormImagesViewTest {

    @Test
    public void formPreviewShowsPhotos() throws Exception {
        JsonObject data = SignInTest.sample();
        // The changes go onto the first sample task before the server starts, so the server hands
        // them out with that task.
        JsonObject sample = data.getAsJsonArray("tasks").get(0).getAsJsonObject();
        // Gson's parser reads this lenient JSON with unquoted keys and single quotes;
        // preview_data.action_id links the first field to action 3012, the action that both photo
        // notes below carry.
        sample.getAsJsonArray("action_data").add(JsonParser.parseString("{id: 3011, title: 'Check the photos', value: 'form',"
                + " rule: 0, way_point_type: 1, data: {title: 'Photos', fields: [{key: 'photos', label: 'Photos', control: 12,"
                + " preview_data: {action_id: 3012}}, {key: 'crates', label: 'Crates: #{delivered_quantity}', control: 7},"
                + " {key: 'remark', label: 'Remark', control: 0}]}}"));
        // The expected label "Crates: 3" matches original_quantity, not quantity (0), at the
        // depot's way point 2001.
        sample.getAsJsonArray("task_inventories").add(JsonParser.parseString(
                "{id: 4003, inventory_id: 4103, way_point_id: 2001, name: 'Crate', quantity: 0, original_quantity: 3, price: 0}"));
        // Both notes share way point 2001 and action 3012, which is why the preview should hold
        // exactly two rows.
        sample.add("task_notes", JsonParser.parseString("["
                + "{id: 9003, task_id: 1001, way_point_id: 2001, user_id: 1, action_id: 3012, type: 'TaskPhoto', url: 'http://127.0.0.1:9/a.jpg'},"
                + "{id: 9004, task_id: 1001, way_point_id: 2001, user_id: 1, action_id: 3012, type: 'TaskPhoto', url: 'http://127.0.0.1:9/b.jpg'}]"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskActivity screen = (TaskActivity) TaskFlowTest.openAcceptedTask(server);
            tap(server, screen, DEPOT, "Start", t -> t.get("status").getAsInt() == 2);
            tap(server, screen, DEPOT, "Arrived", t -> t.get("status").getAsInt() == 3);
            TaskActionsTest.pickAction(screen, DEPOT, "Check the photos");
            // Each null check stands for a stage not reached yet: the fragment not added, its view
            // not created, or the preview not inflated; waitFor retries until all are in place.
            assertTrue("photos in the form's preview", StartApp.waitFor(() -> {
                Fragment form = screen.getSupportFragmentManager().findFragmentByTag("FormFragment");
                View preview = form == null || form.getView() == null ? null : form.getView().findViewById(R.id.view_form_child);
                RecyclerView rows = preview == null ? null : preview.findViewById(R.id.recycler_view);
                return rows != null && rows.isShown() && rows.getChildCount() == 2;
            }));
            // The wait above proved the fragment and its view exist, so no null checks are needed
            // here.
            View form = screen.getSupportFragmentManager().findFragmentByTag("FormFragment").getView();
            assertTrue("the form hides the stop page under it",
                    form.getBackground() != null && form.getBackground().getOpacity() == PixelFormat.OPAQUE);
            assertTrue("the label reads the depot's target quantity", StartApp.waitFor(() -> {
                ArrayList<View> found = new ArrayList<>();
                // FIND_VIEWS_WITH_TEXT collects views whose text contains the string, ignoring
                // case.
                form.findViewsWithText(found, "Crates: 3", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }));

            // filled in, the form asks before back leaves it, and the question outlives a rotation
            ((EditText) form.findViewById(R.id.form_edit_text)).setText("Gate 4");
            // The remark is filled in, so back shows the confirmation dialog instead of leaving.
            screen.onBackPressed();
            assertTrue("asked", StartApp.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("FormBackPressDialog") != null));
            screen.recreate(); // a rotation
            // recreate builds a new activity instance, so the search skips the old screen and
            // checks that the new one's fragment manager restored the dialog.
            assertTrue("asked again", StartApp.waitFor(() -> ActivityLifecycleMonitorRegistry.getInstance()
                    .getActivitiesInStage(Stage.RESUMED).stream().anyMatch(a -> a != screen && a instanceof TaskActivity
                            && ((TaskActivity) a).getSupportFragmentManager().findFragmentByTag("FormBackPressDialog") != null)));
        } finally {
            // Runs in finally, so a failed assertion still stops the server.
            server.stop();
        }
    }
}
