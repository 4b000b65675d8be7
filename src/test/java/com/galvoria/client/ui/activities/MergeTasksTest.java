package com.galvoria.client.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.content.ContentManager;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.long_process_request.LongProcessRequestNotifier;
import evlaria.connection.long_process_request.LongProcessResponse;
import evlaria.connection.long_process_request.LongProcessResponseCallbackImpl;
import evlaria.models.tasks.Task;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


import stubserver.StubServer;

/**
 * Merging orders into a group and cancelling the group (configuration task.allow_to_group_tasks, with long process
 * requests): the driver selects two accepted orders on the task list and merges them; the server makes a group task
 * of them, whose long process the app follows, and the group shows in the app. On the group's screen, Cancel group
 * splits it again: the server drops the group and the two orders are back in the app. When one of them then comes in
 * started elsewhere, the app starts it too.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeTasksTest {

    @Test
    public void mergeAndCancelGroup() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").add("task", JsonParser.parseString("{\"allow_to_group_tasks\":true}"));
        data.getAsJsonObject("configuration").add("feature_flags",
                JsonParser.parseString("{\"enable_long_process_request\":true,\"enable_polling_long_process_request\":true}"));
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            StartApp.waitFor(() -> list.findViewById(R.id.full_screen_dialog_positive_button) == null);
            shadowOf(list).clickMenuItem(R.id.action_multi_select_orders);
            for (String title : new String[] {"Groceries for Alex", "Flowers for Alex"}) {
                assertTrue(title + " listed", StartApp.waitFor(() -> TaskFlowTest.clickable(list.getWindow().getDecorView(), title) != null));
                TaskFlowTest.clickable(list.getWindow().getDecorView(), title).performClick();
            }
            list.findViewById(R.id.merge).performClick();
            assertTrue("merge offered", StartApp.waitFor(() -> confirm(list) != null));
            confirm(list).getDialog().findViewById(R.id.user_interaction_first_action_button).performClick();

            JsonObject[] group = new JsonObject[1];
            assertTrue("group on the server", StartApp.waitFor(() -> (group[0] = groupTask(server)) != null));
            long groupId = group[0].get("id").getAsLong();
            assertEquals(groupId, TaskFlowTest.task(server, 1002).get("group_leader_id").getAsLong());
            assertEquals(groupId, TaskFlowTest.task(server, 1001).get("group_leader_id").getAsLong());
            assertTrue("long process done", SignInTest.state(server).getAsJsonObject("long_process").size() == 1);
            assertTrue("group in the app", StartApp.waitFor(() -> list.getApp().getSDKClientInstance().taskProvider.getTaskById(groupId) != null
                    && list.getApp().getSDKClientInstance().taskProvider.getTaskById(1002) == null));

            Activity screen = TaskFlowTest.openTask(list, groupId);
            shadowOf(screen).clickMenuItem(R.id.action_item_cancel_group);
            AlertDialog decision = ShadowAlertDialog.getLatestAlertDialog();
            decision.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertTrue("group gone on the server", StartApp.waitFor(() -> groupTask(server) == null));
            assertTrue(TaskFlowTest.task(server, 1002).get("group_leader_id").isJsonNull());
            assertTrue("orders back in the app", StartApp.waitFor(() -> list.getApp().getSDKClientInstance().taskProvider.getTaskById(1002) != null
                    && list.getApp().getSDKClientInstance().taskProvider.getTaskById(1001) != null
                    && list.getApp().getSDKClientInstance().taskProvider.getTaskById(groupId) == null));

            // order 1002 comes in again, started elsewhere (the content manager adds it): the app starts its own copy too
            ContentManager content = list.getApp().getContentManager();
            assertTrue("1002 accepted here", StartApp.waitFor(() -> content.getTaskById(1002).getStatus() == 6
                    && !list.getApp().getSDKClientInstance().getPendingRequestDataProvider().hasPendingCalls(1002)));
            JsonObject started = TaskFlowTest.task(server, 1002).deepCopy();
            started.addProperty("status", 2);
            content.addTask(new Task(1002, new JSONObject(started.toString())));
            Task active = content.getActiveTask();
            assertTrue("1002 started here, not " + active, active != null && active.getId() == 1002 && active.isStarted());
        } finally {
            server.stop();
        }
    }

    /** A long process the server reports FAILED reaches the merge's error callback once, and the request is done with. */
    @Test
    @Config(application = Application.class)
    public void failedLongProcessReachesTheError() {
        int[] errors = {0};
        String[] done = {null};
        LongProcessRequestNotifier notifier = new LongProcessRequestNotifier(id -> done[0] = id);
        notifier.register("r1", new LongProcessResponseCallbackImpl(new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(int statusCode, int responseCode, String textResponseMessage) {
                errors[0]++;
            }
        }));
        notifier.dispatch("r1", new LongProcessResponse(LongProcessResponse.TYPE_GROUP_TASK, "r1", 1.0, LongProcessResponse.FAILED, null));
        assertEquals("error reported", 1, errors[0]);
        assertEquals("request done with", "r1", done[0]);
    }

    /** The shown merge confirmation, or null. */
    private static DialogFragment confirm(TaskListActivity list) {
        DialogFragment confirm = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("TasksMergeFailedDialog");
        return confirm != null && confirm.getDialog() != null && confirm.getDialog().isShowing() ? confirm : null;
    }

    /** The group task as the stand-in holds it, or null. */
    private static JsonObject groupTask(StubServer server) {
        for (JsonElement t : SignInTest.state(server).getAsJsonArray("tasks")) {
            if (t.getAsJsonObject().has("group_uuid")) return t.getAsJsonObject();
        }
        return null;
    }
}
