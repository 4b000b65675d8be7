package com.galvoria.client.ui.shift.form.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.galvoria.client.ui.shift.form.StartShiftFormActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Team and vehicle choice before a shift: with the merchant asking for both, starting the shift opens the start form;
 * a tap on the team field lists the teams and a tap on one chooses it, the vehicle field opens the vehicle list, and
 * choosing the van assigns it to the driver on the server and shows it on the form; the shift then starts on that team.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleSelectionTest {

    @Test
    public void chooseVanBeforeShift() throws Exception {
        JsonObject data = SignInTest.sample();
        JsonObject rules = new JsonObject();
        rules.addProperty("should_select_vehicle", "1");
        rules.addProperty("should_select_team", "1");
        data.getAsJsonObject("configuration").add("pre_shift_assignments", rules);
        // Uptown is added with id 11; the team chosen later is Downtown, and the final check
        // expects active_team_id 10 for it.
        data.getAsJsonArray("teams").add(JsonParser.parseString("{\"id\": 11, \"name\": \"Uptown\", \"lat\": 40.78, \"lng\": -73.97}"));
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SignInTest.signIn(SignInTest.openEmailLogin(server), "driver-pass-1");
            TaskListActivity list = (TaskListActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
            // The form is opened for a result, so its intent is read from the for-result queue and
            // its result is later delivered by hand.
            list.startShift();
            assertTrue("start form", StartApp.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null));
            Intent formIntent = shadowOf(list).getNextStartedActivityForResult().intent;
            Activity form = StartApp.open(formIntent);
            assertEquals(StartShiftFormActivity.class, form.getClass());

            AutoCompleteTextView team = form.findViewById(R.id.dropdown); // the team field, with Downtown and Uptown to choose from
            // A count of two means both Downtown and the added Uptown arrived from the server.
            assertTrue("teams loaded", StartApp.waitFor(() -> team.getAdapter() != null && team.getAdapter().getCount() == 2));
            // A down then an up at (1, 1) is a tap inside the field, which opens its popup list.
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                team.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
            }
            // The popup is looked up once, right after the tap, and the wait only checks that this
            // one is showing; if it is null then, the wait fails.
            ListPopupWindow teams = shadowOf(app).getLatestListPopupWindow();
            assertTrue("team list open", StartApp.waitFor(() -> teams != null && teams.isShowing()));
            TaskFlowTest.clickable(teams.getListView(), "Downtown").performClick();
            assertTrue("team on the form", StartApp.waitFor(() -> "Downtown".contentEquals(team.getText())));

            assertEquals("Vehicle", ((TextView) form.findViewById(R.id.vehicle_title)).getText().toString());
            TextView vehicle = form.findViewById(R.id.et_vehicle);
            vehicle.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            ArrayList<View> found = new ArrayList<>();
            // The list appears after the server answers; isShown requires the row and all its
            // ancestors to be visible, so a hidden match does not count.
            assertTrue("van listed", StartApp.waitFor(() -> {
                found.clear();
                form.getWindow().getDecorView().findViewsWithText(found, "Van 1", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));
            ((View) found.get(0).getParent()).performClick();

            // toString gives the JSON text of the value, so the number 1 reads as 1 and matches,
            // while a string "1" would keep its quotes and fail; vehicles[0] is the van.
            assertTrue("van assigned", StartApp.waitFor(() -> SignInTest.state(server).getAsJsonArray("vehicles")
                    .get(0).getAsJsonObject().get("user_id").toString().equals("1")));
            assertTrue("van on the form", StartApp.waitFor(() -> {
                // The field is looked up anew on each poll, so the check holds even if the view is
                // replaced after the choice.
                TextView shown = form.findViewById(R.id.et_vehicle);
                return shown != null && shown.isShown() && "Van 1".contentEquals(shown.getText());
            }));

            form.findViewById(R.id.btn_submit).performClick(); // Start shift, with the team chosen by hand
            // Robolectric does not return the form's result to the task list by itself, so it is
            // passed on with the form's own code and data.
            shadowOf(list).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            assertTrue("shift on the team", StartApp.waitFor(() -> {
                for (JsonElement shift : SignInTest.state(server).getAsJsonArray("shifts")) {
                    // As for the vehicle, the JSON text is compared; any shift on team 10 passes.
                    if (shift.getAsJsonObject().get("active_team_id").toString().equals("10")) return true;
                }
                return false;
            }));
        } finally {
            server.stop();
        }
    }
}
