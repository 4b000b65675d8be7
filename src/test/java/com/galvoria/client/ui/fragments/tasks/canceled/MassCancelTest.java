package com.galvoria.client.ui.fragments.tasks.canceled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.connection.push.FCMIntentService;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The canceled-tasks notice: the driver on shift has accepted task 1001, the server takes it off the driver, and the
 * notice on the task list shows the removed task as a row. Then, with task 1003 started and task 1002's screen open,
 * the server takes 1002 away too: that screen closes, and 1003 stays the active task. A mass-removal push keeps every
 * task id of its list, also where a space follows the comma.
 */
@RunWith(RobolectricTestRunner.class)
public class MassCancelTest {

    @Test
    public void removedTaskShown() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            TaskListActivity list = TaskFlowTest.acceptNewOrders(server);
            HttpURLConnection remove = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/admin/tasks/1001").openConnection();
            remove.setRequestMethod("DELETE");
            assertEquals(200, remove.getResponseCode());

            // The null checks short-circuit while the notice fragment is missing or has no view
            // yet, so each poll is safe to repeat.
            assertTrue("notice shows the removed task", StartApp.waitFor(() -> {
                Fragment notice = list.getSupportFragmentManager().findFragmentByTag("mass_canceled_tasks_fragment");
                RecyclerView rows = notice == null || notice.getView() == null ? null
                        : notice.getView().findViewById(R.id.canceled_tasks_recycler_view);
                // getChildItemId gives the row's stable id, so the row must stand for task 1001
                // itself, not only be one row in a visible list.
                return rows != null && rows.isShown() && ((DialogFragment) notice).getDialog().isShowing() && rows.getChildCount() == 1
                        && rows.getChildItemId(rows.getChildAt(0)) == 1001;
            }));

            Activity started = TaskFlowTest.openTask(list, 1003);
            assertTrue("Start shown", StartApp.waitFor(() -> {
                TextView start = TaskFlowTest.inPage(started, TaskFlowTest.CUSTOMER, R.id.way_point_check_button);
                return start != null && start.isShown() && start.isEnabled() && "Start".contentEquals(start.getText());
            }));
            TaskFlowTest.inPage(started, TaskFlowTest.CUSTOMER, R.id.way_point_check_button).performClick();
            assertTrue("1003 started", StartApp.waitFor(() -> TaskFlowTest.task(server, 1003).get("status").getAsInt() == 2));
            Activity other = TaskFlowTest.openTask(list, 1002);
            remove = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/admin/tasks/1002").openConnection();
            remove.setRequestMethod("DELETE");
            assertEquals(200, remove.getResponseCode());
            assertTrue("removed task's screen closes", StartApp.waitFor(other::isFinishing));
            // Removing 1002 while another task is active must leave the content manager's active
            // task at 1003.
            assertEquals(1003, ((BringgApp) RuntimeEnvironment.getApplication()).getContentManager().getActiveTask().getId());
        } finally {
            server.stop();
        }
    }

    /**
     * The plain Application keeps the app's own startup from running, since only the push helper
     * is tested.
     */
    @Test
    @Config(application = Application.class)
    public void pushKeepsEveryRemovedTaskId() {
        Bundle extras = new Bundle();
        // The value has a space after the comma, and both ids must still come through as longs
        // under the same key.
        FCMIntentService.Companion.addExtraDataToBundle(extras, Collections.singletonMap("task_ids", "[1001, 1002]"));
        assertArrayEquals(new long[] {1001, 1002}, extras.getLongArray("task_ids"));
    }
}
