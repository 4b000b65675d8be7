/*
 * Signs in a second sample user who belongs to two merchants and checks that picking one merchant
 * in the choice dialog completes sign-in. The helper choice looks up the dialog with its class's
 * simple name as the fragment tag and finds the row holding the merchant's name. It returns null
 * until both exist, which is why the test polls it. After the pick, the test expects the task list
 * as the next started activity and reads the server state to confirm that the user now holds the
 * chosen merchant's id.
 */
package com.galvoria.client.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.dialogs.MultipleMerchantsLoginDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubserver.StubServer;

/**
 * Sign-in of a driver who works for two merchants: the e-mail and password bring the list of the driver's merchants
 * to choose from; the choice signs the driver in to that merchant, and the task list opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantChoiceTest {

    @Test
    public void chooseMerchantAtSignIn() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            // The cast is needed because choice looks up the dialog through the support fragment
            // manager.
            FragmentActivity login = (FragmentActivity) SignInTest.openEmailLogin(server);
            ((EditText) login.findViewById(R.id.et_login_email)).setText("sam@example.com");
            ((EditText) login.findViewById(R.id.et_login_password)).setText("driver-pass-2");
            login.findViewById(R.id.btn_login_sign_in).performClick();

            // The dialog is shown only after the server answers the password, so the test polls
            // until the row exists rather than looking once.
            assertTrue("merchants offered", StartApp.waitFor(() -> choice(login, "Second Deliveries") != null));
            choice(login, "Second Deliveries").performClick();

            // peek leaves the intent queued, so the next line can read the same intent again.
            assertTrue("signed in", StartApp.waitFor(() -> shadowOf(login.getApplication()).peekNextStartedActivity() != null));
            assertEquals(TaskListActivity.class.getName(), shadowOf(login.getApplication()).peekNextStartedActivity().getComponent().getClassName());
            JsonObject sam = null;
            // The user with id 2 is the one signed in here, and scanning by id keeps the check
            // independent of the users' order; if none matches, sam stays null and the assertion
            // below throws.
            for (JsonElement u : SignInTest.state(server).getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("id").getAsLong() == 2) sam = u.getAsJsonObject();
            }
            assertEquals("m-200", sam.get("merchant_uuid").getAsString());
        } finally {
            server.stop();
        }
    }

    /** The clickable row of the merchant with this name in the merchant choice, or null. */
    private static View choice(Activity login, String name) {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag(MultipleMerchantsLoginDialog.class.getSimpleName());
        // Returns null both before the fragment is added and while it has no dialog yet, which is
        // what lets callers poll.
        if (dialog == null || dialog.getDialog() == null) return null;
        // The search runs on the dialog's own window, because a dialog's views are not in the
        // activity's view tree.
        return TaskFlowTest.clickable(dialog.getDialog().getWindow().getDecorView(), name);
    }
}
