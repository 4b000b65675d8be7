/*
 * Drives the deposits flow end to end against a local server, and checks one failure path with no
 * server at all. The first test edits the sample sign-in data before the server starts. It then
 * walks the deposits screen through a camera result and a submit, and reads the server's state
 * back to check the stored deposit. Last, it changes that same data object to drop the deposit and
 * reopens the screen. The second test builds the deposits provider on dynamic proxies for its API,
 * storage and executors, so the submit runs on the test thread and fails at once.
 */
package com.galvoria.client.ui.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvoria.client.R;
import com.galvoria.client.StartApp;
import com.galvoria.client.ui.activities.AchievementsTest;
import com.galvoria.client.ui.activities.TaskFlowTest;
import com.galvoria.client.ui.activities.TaskListActivity;
import com.galvoria.client.ui.login.SignInTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import evlaria.connection.http.api.DepositsApi;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.providers.SubmitDepositCallback;
import evlaria.providers.UserDepositsProvider;
import evlaria.storage.db.DepositStorage;
import evlaria.util.Executors;
import stubserver.StubServer;

/**
 * Deposits from the side drawer: the driver delivered order 1003 (cash, 30.0) earlier; the deposits screen shows it as
 * the next deposit's amount, the driver photographs the bank slip and submits, and the server holds the deposit with
 * the slip among the open ones, which the screen then lists. When the office drops it, the screen opened again lists
 * no open deposit. A submission that the server rejects is reported to the submitter.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositsTest {

    @Test
    public void submitDepositWithSlip() throws Exception {
        JsonObject data = SignInTest.sample();
        data.getAsJsonObject("configuration").addProperty("allow_driver_deposit", true);
        // The third sample task is the one whose id later appears in the stored deposit's task_ids
        // as 1003; status 4 and a total of 30.0 make it the cash the screen offers to deposit.
        JsonObject delivered = data.getAsJsonArray("tasks").get(2).getAsJsonObject();
        delivered.addProperty("status", 4);
        delivered.addProperty("total_price", 30.0);
        StubServer server = SignInTest.startServer(data);
        try {
            TaskListActivity list = TaskFlowTest.startShift(server);
            Activity screen = AchievementsTest.fromDrawer(list, R.id.drawer_item_id_deposits, DepositsActivity.class);
            TextView amount = screen.findViewById(R.id.deposit_amount);
            assertTrue("next deposit's amount", StartApp.waitFor(() -> "30.0".contentEquals(amount.getText())));

            screen.findViewById(R.id.slip_button).performClick();
            // The slip button must have started an image-capture request for a result; its
            // recorded intent is passed back to receiveResult so the screen takes the reply as the
            // answer to that request.
            ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            File photo = new File(screen.getCacheDir(), "slip.jpg"); // what the camera app writes and hands back
            try (OutputStream out = new FileOutputStream(photo)) {
                // A 40 by 20 bitmap saved as JPEG gives the returned file URI real image bytes to
                // read.
                Bitmap slip = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
                slip.eraseColor(0xFF3366CC);
                slip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            screen.findViewById(R.id.submit_deposit).performClick();

            JsonObject[] stored = new JsonObject[1];
            // Before the first deposit the open array may be missing or empty, and both cases keep
            // the wait going; the array cell carries the found deposit out of the lambda.
            assertTrue("deposit stored", StartApp.waitFor(() -> {
                JsonArray open = SignInTest.state(server).getAsJsonObject("deposits").getAsJsonArray("open");
                stored[0] = open == null || open.isEmpty() ? null : open.get(0).getAsJsonObject();
                return stored[0] != null;
            }));
            assertEquals(30.0, stored[0].get("deposit_amount").getAsDouble(), 0.001);
            // Gson prints a JsonArray compactly, so a single id 1003 reads exactly "[1003]".
            assertEquals("[1003]", stored[0].get("task_ids").toString());
            assertTrue(stored[0].has("slip"));
            String externalId = stored[0].get("external_id").getAsString();
            ListView open = ((DepositsActivity) screen).binding.openDepositList;
            assertTrue("listed", StartApp.waitFor(() -> {
                open.setSelection(open.getCount() - 1); // scrolled down past the next deposit
                ArrayList<View> found = new ArrayList<>();
                screen.getWindow().getDecorView().findViewsWithText(found, externalId, View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));

            // The change goes into the same data object the server was started with, made while
            // holding the server's monitor, and the reopened screen is expected to see it.
            synchronized (server) { // the office drops the deposit: the server has no open one left
                data.getAsJsonObject("deposits").getAsJsonArray("open").remove(0);
            }
            screen.finish();
            ListView reopened = ((DepositsActivity) AchievementsTest.fromDrawer(list, R.id.drawer_item_id_deposits,
                    DepositsActivity.class)).binding.openDepositList;
            // A ListView's adapter counts its header views too, so a count equal to the header
            // count means no deposit rows are left.
            assertTrue("no open deposit listed", StartApp.waitFor(() ->
                    reopened.getAdapter().getCount() == reopened.getHeaderViewsCount()));
        } finally {
            server.stop();
        }
    }

    /** The server rejects a submitted deposit: the submitter hears of it, with the deposit and the HTTP status. */
    @Test
    @Config(application = Application.class)
    public void rejectedDepositIsReported() {
        // Any call on this API proxy fails at once, passing 422 to the ResponseCallback it expects
        // as the fifth argument.
        DepositsApi rejecting = (DepositsApi) Proxy.newProxyInstance(DepositsApi.class.getClassLoader(),
                new Class<?>[] {DepositsApi.class}, (proxy, method, args) -> {
                    ((ResponseCallback) args[4]).onError(422, 1, "deposit rejected");
                    return null;
                });
        // Every storage call does nothing and returns null.
        DepositStorage storage = (DepositStorage) Proxy.newProxyInstance(DepositStorage.class.getClassLoader(),
                new Class<?>[] {DepositStorage.class}, (proxy, method, args) -> null);
        // Each executor the provider asks for runs its task inline, so the error callback fires
        // before submitDeposit returns.
        Executors executors = (Executors) Proxy.newProxyInstance(Executors.class.getClassLoader(),
                new Class<?>[] {Executors.class}, (proxy, method, args) -> (Executor) Runnable::run);
        // Slot 0 receives the reported deposit id and slot 1 the error code; an array lets the
        // anonymous callback write them.
        long[] failed = {0, 0};
        new UserDepositsProvider(storage, rejecting, executors).submitDeposit(5, 30f, List.of(1003L), null,
                new SubmitDepositCallback() {
                    @Override public void onDepositSubmitted(JSONObject responseJson) { }
                    @Override public void onDepositSubmitError(long id, int errorCode) {
                        failed[0] = id;
                        failed[1] = errorCode;
                    }
                });
        // Id 5 is the one passed to submitDeposit, and 422 is the status the API proxy gave.
        assertEquals("deposit reported failed", 5, failed[0]);
        assertEquals(422, failed[1]);
    }
}
