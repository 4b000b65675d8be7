package evlaria.connection.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvoria.client.StartApp;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.controllers.env.LocalEnvironmentSetter;
import com.galvoria.client.ui.login.SignInTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import evlaria.BringgSDKClient;
import evlaria.account.LoginCallback;
import evlaria.account.LoginError;
import evlaria.account.LoginEvent;
import evlaria.account.LoginMerchant;
import evlaria.account.oidc.OpenIdConnectLoginConfig;
import evlaria.configuration.ConfigChangeNotifier;
import evlaria.configuration.ConfigUpdate;
import evlaria.configuration.ConfigurationProvider;
import evlaria.connection.http.base.RequestQueue;
import evlaria.connection.http.callbacks.HttpResponseCallback;
import evlaria.connection.http.callbacks.ResponseCallback;
import evlaria.connection.http.models.WrappedRequest;
import evlaria.connection.http.models.WrappedResponse;
import evlaria.connection.http.utils.MultipartUtility;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.ConfigurationConsumer;
import evlaria.storage.cachestorage.RequestCacheDB;
import evlaria.storage.cachestorage.Storeable;
import stubserver.StubServer;

/**
 * The app's ApiManager against the server stand-in: the SDK's e-mail login, the open tasks through the request queue,
 * accepting one, reading its new status back, and a need-to-leave report; the request queue after a timed-out upload,
 * and the configuration that a fetch replaces.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Test
    public void loginReadOpenTasksAccept() throws Exception {
        StubServer server = SignInTest.startServer();
        try {
            BringgSDKClient sdk = logIn(server, SignInTest.realtime);

            ApiManager api = sdk.apiManager;
            JSONArray open = openTasks(api);
            assertEquals(3, open.length());
            assertEquals(1001, open.getJSONObject(0).getLong("id"));

            CompletableFuture<String> accept = new CompletableFuture<>();
            api.accept(1001, new ResponseCallback() {
                public void onSuccess(JSONObject response) { accept.complete("ok"); }
                public void onError(int statusCode, int responseCode, String message) { accept.complete(message); }
            });
            assertEquals("ok", await(accept));
            assertEquals(6, openTasks(api).getJSONObject(0).getInt("status"));

            // The need-to-leave report carries the connection id under "c" and the session id under "s".
            api.needToLeaveView(2001, 15, 7, 9);
            assertTrue(StartApp.waitFor(() -> needToLeaveReport(server) != null, 300));
            assertEquals(7, needToLeaveReport(server).get("c").getAsLong());
            assertEquals(9, needToLeaveReport(server).get("s").getAsLong());

            timedOutUploadLetsTheQueueGoOn();
            fetchedConfigurationFollowsStoredOne(sdk);
        } finally {
            server.stop();
        }
    }

    /**
     * A photo upload that times out while another request waits goes behind it in the request queue: the waiting
     * request is sent next. (Checked inside the one test: a second test in the class cannot build the app's SDK again.)
     */
    private static void timedOutUploadLetsTheQueueGoOn() {
        List<WrappedRequest> sent = new ArrayList<>();
        List<HttpResponseCallback> answers = new ArrayList<>();
        RequestQueue queue = new RequestQueue((request, callback) -> { sent.add(request); answers.add(callback); },
                new RequestQueue.RequestQueueSchedulingCallback() {
                    public void scheduleRetry(long delay) { }
                    public void cancelRetry() { }
                }, new Storeable() {
                    public void add(WrappedRequest request) { }
                    public void clear() { }
                    public void delete(WrappedRequest request) { }
                    public void getAllRequests(RequestCacheDB.DataBaseCallBack callBack) { }
                }, (request, response) -> { }, Runnable::run);
        JsonObject photo = new JsonObject();
        photo.addProperty(MultipartUtility.MULTIPART_POST_PARAMS_BINARY, "photo.jpg");
        WrappedRequest upload = new WrappedRequest("/tasks/1001/way_points/2001/photos", "POST", photo);
        WrappedRequest note = new WrappedRequest("/tasks/1001/notes", "POST", new JsonObject());
        queue.add(upload);
        queue.add(note);
        queue.executeNext();
        answers.get(0).onReceive(new WrappedResponse(new SocketTimeoutException("Read timed out")));
        assertEquals(Arrays.asList(upload, note), sent);
    }

    /**
     * A configuration fetched before anything in the process read the stored one (as a new provider over the app's
     * storage): its observers get the stored one as the old configuration.
     */
    private static void fetchedConfigurationFollowsStoredOne(BringgSDKClient sdk) throws Exception {
        String terms = Configuration.PARAM_NAME_EXTRA_TERMS_AND_CONDITIONS;
        sdk.keyValueStorage.save("config", new JSONObject().put(terms, "https://old.example/terms").toString());
        ConfigChangeNotifier notifier = new ConfigChangeNotifier();
        ConfigurationProvider provider = new ConfigurationProvider(sdk.keyValueStorage, sdk.configurationProvider.fetcher,
                new ConfigurationConsumer() {
                    public void onNewConfigurationSuccess(Configuration configuration) { }
                    public void onNewConfigurationFailed(int error, Configuration configuration) { }
                }, notifier);
        provider.applyFetchedConfiguration(new JSONObject().put(terms, "https://new.example/terms"));
        shadowOf(Looper.getMainLooper()).idle();
        ConfigUpdate update = notifier.configurationUpdateLiveData().getValue();
        assertEquals("https://old.example/terms", update.getOld().getTOSLink());
        assertEquals("https://new.example/terms", update.getNew().getTOSLink());
    }

    /** The body of the last need-to-leave report that the server stand-in got, or null. */
    private static JsonObject needToLeaveReport(StubServer server) {
        JsonObject found = null;
        JsonObject state = SignInTest.state(server);
        for (JsonElement report : state.has("reports") ? state.getAsJsonArray("reports") : new JsonArray()) {
            if (report.getAsJsonObject().get("path").getAsString().endsWith("/need_to_leave_view")) {
                found = report.getAsJsonObject().getAsJsonObject("body");
            }
        }
        return found;
    }

    /**
     * On the host device, points the app at the server stand-in (realtime at the given address) and logs in as the
     * SDK does.
     */
    public static BringgSDKClient logIn(StubServer server, String realtime) throws Exception {
        StartApp.device();
        BringgSDKClient sdk = ((BringgApp) RuntimeEnvironment.getApplication()).getSDKClientInstance();
        new LocalEnvironmentSetter(sdk).setServerEnvironment("http://127.0.0.1:" + server.port(), realtime);
        CompletableFuture<String> login = new CompletableFuture<>();
        sdk.loginSupervisor.loginWithEmail("driver@example.com", "driver-pass-1", new LoginCallback() {
            public void onLoginSuccess() { login.complete("ok"); }
            public void onLoginSuccess(LoginEvent event) { login.complete("ok"); }
            public void onLoginMultipleResults(List<LoginMerchant> merchants) { login.complete("merchants"); }
            public void onLoginFailed(LoginError error) { login.complete(String.valueOf(error)); }
            public void onShouldLoginWithSSO(OpenIdConnectLoginConfig config) { login.complete("sso"); }
        });
        assertEquals("ok", await(login));
        return sdk;
    }

    private static JSONArray openTasks(ApiManager api) throws Exception {
        CompletableFuture<JSONArray> tasks = new CompletableFuture<>();
        api.getTasksByQueue(response -> tasks.complete(response.getJsonContent().optJSONArray("user_tasks")));
        return await(tasks);
    }

    private static <T> T await(CompletableFuture<T> future) throws Exception {
        StartApp.waitFor(future::isDone, 300);
        return future.getNow(null);
    }
}
