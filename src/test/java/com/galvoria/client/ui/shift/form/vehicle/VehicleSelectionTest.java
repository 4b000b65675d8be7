package com.galvoria.client.ui.shift.form.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.galvoria.client.ui.shift.form.StartShiftFormActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubserver.StubServer;

/**
 * Vehicle choice before a shift: with the merchant asking for a vehicle, starting the shift opens the start form, the
 * vehicle field opens the vehicle list, and choosing the van assigns it to the driver on the server and shows it on
 * the form.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleSelectionTest {

    @Test
    public void chooseVanBeforeShift() throws Exception {
        JsonObject data = SignInTest.sample();
        JsonObject rules = new JsonObject();
        rules.addProperty("should_select_vehicle", "1");
        data.getAsJsonObject("configuration").add("pre_shift_assignments", rules);
        StubServer server = SignInTest.startServer(data);
        try {
            Application app = RuntimeEnvironment.getApplication();
            SignInTest.signIn(SignInTest.openEmailLogin(server), "driver-pass-1");
            TaskListActivity list = (TaskListActivity) StartApp.open(shadowOf(app).getNextStartedActivity());
            list.startShift();
            assertTrue("start form", StartApp.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null));
            Activity form = StartApp.open(shadowOf(list).getNextStartedActivityForResult().intent);
            assertEquals(StartShiftFormActivity.class, form.getClass());

            assertEquals("Vehicle", ((TextView) form.findViewById(R.id.vehicle_title)).getText().toString());
            TextView vehicle = form.findViewById(R.id.et_vehicle);
            vehicle.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            ArrayList<View> found = new ArrayList<>();
            assertTrue("van listed", StartApp.waitFor(() -> {
                found.clear();
                form.getWindow().getDecorView().findViewsWithText(found, "Van 1", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));
            ((View) found.get(0).getParent()).performClick();

            assertTrue("van assigned", StartApp.waitFor(() -> SignInTest.state(server).getAsJsonArray("vehicles")
                    .get(0).getAsJsonObject().get("user_id").toString().equals("1")));
            assertTrue("van on the form", StartApp.waitFor(() -> {
                TextView shown = form.findViewById(R.id.et_vehicle);
                return shown != null && shown.isShown() && "Van 1".contentEquals(shown.getText());
            }));
        } finally {
            server.stop();
        }
    }
}
