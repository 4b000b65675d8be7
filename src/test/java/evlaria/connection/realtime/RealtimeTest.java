package evlaria.connection.realtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvoria.client.StartApp;
import com.galvoria.client.ui.login.SignInTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import evlaria.BringgSDKClient;
import evlaria.connection.enums.StateNetwork;
import evlaria.connection.http.api.ApiManagerTest;
import evlaria.connection.realtime.connection.CustomWebSocket;
import evlaria.connection.realtime.connection.CustomWebSocketFactory;
import evlaria.connection.realtime.connection.WebSocketFactoryProvider;
import evlaria.shift.StartShiftCallback;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import stubserver.StubServer;

/**
 * The realtime channel against the server stand-in's socket.io server: on shift the app connects and subscribes, and
 * a task that the server then assigns to the driver reaches the app's task memory through the "new task" event (open
 * task polling is stopped while subscribed, and its first poll comes only minutes after a disconnect), and that traffic
 * marks the network online again.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {

    @Test
    public void newTaskArrivesOverRealtime() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            BringgSDKClient sdk = ApiManagerTest.logIn(server, SignInTest.realtime);
            StartApp.waitFor(() -> false, 20); // the app settles (its shift state sync) before the driver starts the shift

            // The call that the task list's shift slider ends in (StartShiftViewModel).
            CompletableFuture<String> shift = new CompletableFuture<>();
            sdk.startShiftAndWaitForApproval(false, new StartShiftCallback() {
                public void onShiftStarted() { shift.complete("ok"); }
                public void onShiftStartFailed(int errorCode) { shift.complete("failed " + errorCode); }
                public void onShiftStartFailedWithOptionToForceNewShift(boolean force, int errorCode) { shift.complete("failed " + errorCode); }
            });
            assertTrue(StartApp.waitFor(shift::isDone));
            assertEquals("ok", shift.getNow(null));
            assertTrue("realtime subscribed", StartApp.waitFor(sdk::isSubscribed));
            assertNull(sdk.taskProvider.getTaskById(1004));

            // The network is held offline (as when the device loses one network for another) until traffic shows.
            sdk.networkConnectivityLiveData.updateState(StateNetwork.NETWORK_STATE_OFFLINE);
            assertTrue(StartApp.waitFor(() -> Boolean.FALSE.equals(sdk.networkConnectivityLiveData.getValue()), 50));
            admin(server, "{\"id\":1004,\"title\":\"Flowers for Sam\",\"status\":1,\"user_id\":1,\"customer_id\":501,"
                    + "\"customer\":{\"id\":501,\"name\":\"Sam Customer\",\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0},"
                    + "\"way_points\":[{\"id\":2010,\"customer_id\":501,\"address\":\"5 Oak St, New York\",\"lat\":40.72,\"lng\":-74.0}]}");
            assertTrue("task 1004 in the app's memory", StartApp.waitFor(() -> sdk.taskProvider.getTaskById(1004) != null));
            assertEquals("Flowers for Sam", sdk.taskProvider.getTaskById(1004).getTitle());
            assertTrue("online again", StartApp.waitFor(() -> Boolean.TRUE.equals(sdk.networkConnectivityLiveData.getValue()), 50));

            // The socket client that the server's realtime configuration can choose instead of the default one is built.
            // (Checked here: a second test in the class cannot build the app's SDK again.)
            assertNotNull(WebSocketFactoryProvider.createFactory(new RealTimeConfig(new JSONObject()
                    .put("socket_client_type", RealTimeConfig.SOCKET_CLIENT_DEFAULT_OKHTTP))));
        } finally {
            server.stop();
        }
    }

    /**
     * The socket client that the realtime configuration can choose, closed while its connect is still under way (as the
     * socket.io transport closes it on a connect timeout or a disconnect), is closed once the connect completes.
     */
    @Test
    @Config(application = Application.class)
    public void socketClosedWhileConnectingEndsClosed() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            CountDownLatch closed = new CountDownLatch(1);
            CustomWebSocket socket = (CustomWebSocket) new CustomWebSocketFactory().newWebSocket(new Request.Builder()
                    .url(SignInTest.realtime.replace("http", "ws") + "/socket.io/?EIO=3&transport=websocket").build(),
                    new WebSocketListener() {
                        public void onClosed(WebSocket webSocket, int code, String reason) { closed.countDown(); }
                    });
            socket.close(1000, "");
            assertTrue("closed after the connect", closed.await(10, TimeUnit.SECONDS));
            assertFalse(socket.nvSocket.isOpen());
        } finally {
            server.stop();
        }
    }

    /** Adds a task on the server stand-in from outside the app, through its /admin/tasks path. */
    public static void admin(StubServer server, String task) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/admin/tasks").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(task.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }
}
