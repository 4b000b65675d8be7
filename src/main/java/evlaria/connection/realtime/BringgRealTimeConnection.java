/*
 * Maintains the realtime socket session for the signed-in user. It builds a
 * SocketConnectionManager, answers its connection callbacks, and routes each incoming event to the
 * long-process monitor, a task refetch, the registered listeners or the event dispatcher.
 * onConnect and onReconnect gate on shift state through resolveConnectionAction. A session runs
 * connect, then 'user connect', then 'connect success', which sends the subscribe request, and
 * 'subscribe success' sets subscribed. onKeepAlive sends periodic keep-alives and reconnects when
 * events stop. The subscribed flag, userId and lastEventTime are shared across these callbacks,
 * and subscribed is cleared by every disconnect, error, reconnect or credential change.
 */
package evlaria.connection.realtime;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;

import evlaria.NetworkTrafficCallback;
import evlaria.ShiftSyncActionProvider;
import evlaria.account.CredentialsProvider;
import evlaria.account.EndPointConfig;
import evlaria.account.EnvironmentStore;
import evlaria.account.RegionChangedListener;
import evlaria.connection.enums.StateNetwork;
import evlaria.connection.http.base.RequestTracker;
import evlaria.connection.interfaces.NetworkStateUpdateable;
import evlaria.connection.long_process_request.LongProcessRequestMonitor;
import evlaria.connection.realtime.api.RealTimeAPI;
import evlaria.connection.realtime.api.RealTimeConnectionEventCallback;
import evlaria.connection.realtime.api.RealTimeEventDispatcher;
import evlaria.connection.realtime.api.RealTimeEventListener;
import evlaria.connection.realtime.connection.RealTimeBroadcastingConnection;
import evlaria.connection.realtime.connection.SocketConnectionManager;
import evlaria.connection.realtime.connection.WebSocketClient;
import evlaria.content.polling.TaskFetcher;
import evlaria.logging.BringgLog;
import evlaria.models.LocationReportData;
import evlaria.models.User;
import evlaria.providers.ConfigProvider;
import evlaria.providers.ForegroundServiceStateProvider;
import evlaria.shift.GetShiftResultCallback;
import evlaria.shift.Shift;
import evlaria.shift.ShiftStatusProvider;
import evlaria.util.Emoji;
import evlaria.util.Utils;
import evlaria.util.ext.JSONObjectExtensions;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BringgRealTimeConnection implements WebSocketClient, RealTimeClient, ReportableLocationRealTime, RegionChangedListener {

    private static final String TAG = "WebsocketClient";

    public final Context context;
    public final CredentialsProvider credentialsProvider;
    public final ShiftStatusProvider shiftStatusProvider;
    public final EnvironmentStore environmentStore;
    public final EndPointConfig endPointConfig;
    @NonNull
    public final TaskFetcher taskFetcher;
    @NonNull
    public final Collection<RealTimeConnectionEventCallback> connectionEventCallbacks = new CopyOnWriteArraySet<>();
    @NonNull
    public final Set<RealTimeEventListener> realTimeEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    @NonNull
    public final NetworkStateUpdateable networkStateUpdateable;
    public final RealTimeEventDispatcher eventDispatcher;
    public final NetworkTrafficCallback trafficCallback;
    public final ConfigProvider configProvider;
    public final RequestTracker requestTracker;
    @NonNull
    public final ShiftSyncActionProvider shiftSyncActionProvider;
    @NonNull
    public final ForegroundServiceStateProvider foregroundServiceStateProvider;
    /**
     * Not final because onKeepAlive swaps in a fresh manager after disconnecting when connection
     * is no longer allowed.
     */
    public RealTimeBroadcastingConnection connection;
    public final LongProcessRequestMonitor longProcessRequestMonitor;

    /**
     * Used only to fill the User-Agent header built by createSocketConnection.
     */
    private static final String VERSION = "1.19.0";

    /**
     * Milliseconds: a keep-alive goes out only after 20 s have passed since both the last
     * keep-alive and the last received event.
     */
    private static final long KEEP_ALIVE_INTERVAL = 20000;
    /**
     * Milliseconds: 90 s without any received event makes onKeepAlive force a reconnect.
     */
    private static final long CONNECTION_TIMEOUT = 90000;

    /**
     * Source of keep-alive ids, which fall in 1..100,000,000.
     */
    public final Random random = new Random();
    /**
     * Emoji joined with single spaces, prefixed to the log line for every non-keep-alive event.
     */
    public final String emojiPrefix = TextUtils.join(" ",
            Arrays.asList(
                    Emoji.SATELLITE_ANTENNA,
                    Emoji.ELECTRIC_PLUG,
                    Emoji.DOWN_ARROW
            )
    );

    public long lastKeepAliveTime;
    /**
     * Stamped on every non-empty event and zeroed by disconnect. Zero turns the 90 s timeout check
     * off.
     */
    public long lastEventTime;
    public boolean localUrl;

    /**
     * Taken from the 'connect success' payload and attached to outgoing payloads whenever it is
     * non-null.
     */
    public String userId;
    public int keepAliveId;
    /**
     * True only between 'subscribe success' while on shift and the next disconnect, error,
     * reconnect or credential change.
     */
    public boolean subscribed;
    /**
     * Sent as a capability at 'connect success' and copied to the dispatcher at 'subscribe
     * success'.
     */
    public boolean useLeanTaskUpdates;
    /**
     * Set by setUseLeanTaskUpdates so that onDisconnect reconnects once. It is consumed on the
     * first disconnect callback.
     */
    public boolean pendingReconnect;

    /**
     * Result of resolveConnectionAction. CONNECT lets a callback proceed, and the other two values
     * are carried out by applyConnectionAction.
     */
    public enum ConnectionAction {
        DISCONNECT,
        SYNC_STATE,
        CONNECT
    }

    public BringgRealTimeConnection(@NonNull Context context,
                                    @NonNull EndPointConfig endPointConfig,
                                    @NonNull ConfigProvider configProvider,
                                    @Nullable RealTimeConnectionEventCallback connectionEventCallback,
                                    @NonNull RealTimeEventDispatcher eventDispatcher,
                                    @NonNull NetworkTrafficCallback trafficCallback,
                                    @NonNull CredentialsProvider credentialsProvider,
                                    @NonNull ShiftStatusProvider shiftStatusProvider,
                                    @NonNull EnvironmentStore environmentStore,
                                    @NonNull RequestTracker requestTracker,
                                    @NonNull TaskFetcher taskFetcher,
                                    @NonNull NetworkStateUpdateable networkStateUpdateable,
                                    @NonNull ShiftSyncActionProvider shiftSyncActionProvider,
                                    @NonNull ForegroundServiceStateProvider foregroundServiceStateProvider,
                                    @NonNull LongProcessRequestMonitor longProcessRequestMonitor){
        this.context = context;
        this.credentialsProvider = credentialsProvider;
        this.shiftStatusProvider = shiftStatusProvider;
        this.environmentStore = environmentStore;
        this.endPointConfig = endPointConfig;
        this.taskFetcher = taskFetcher;
        // The optional initial callback is registered only when given. More can be added later
        // with registerConnectionEventCallback.
        if (connectionEventCallback != null) {
            connectionEventCallbacks.add(connectionEventCallback);
        }
        this.networkStateUpdateable = networkStateUpdateable;
        this.eventDispatcher = eventDispatcher;
        this.trafficCallback = trafficCallback;
        this.configProvider = configProvider;
        this.requestTracker = requestTracker;
        this.shiftSyncActionProvider = shiftSyncActionProvider;
        this.foregroundServiceStateProvider = foregroundServiceStateProvider;
        // The manager receives this instance as its client, so its connect, event, keep-alive and
        // disconnect callbacks come back to the methods below.
        connection = createSocketConnection(configProvider);
        this.longProcessRequestMonitor = longProcessRequestMonitor;
        subscribed = false;
    }

    @NonNull
    @Contract("_ -> new")
    public final SocketConnectionManager createSocketConnection(@NonNull ConfigProvider configProvider) {
        final Map<String, String> headers = new HashMap<>();

        // Locale.US keeps the header format independent of the device locale. The %s is filled
        // with VERSION.
        final String userAgent = String.format(Locale.US, "Bringg/%s (Android)", VERSION);
        headers.put("User-Agent", userAgent);
        headers.put("Sec-WebSocket-Extensions", "permessage-deflate");

        return new SocketConnectionManager(this, configProvider, RealTimeAPI.EVENTS, null, headers);
    }

    @NonNull
    public final JSONObject buildUserPayload() throws JSONException {
        JSONObject user = new JSONObject();

        String driverAppVersion = "A" + Utils.getVersionName(context);
        user.put("v", driverAppVersion);

        if (userId != null) {
            user.put("bringg_user_id", userId);
        }

        return user;
    }

    /**
     * On shift and not waiting for an end-shift response gives CONNECT if the foreground service
     * runs, otherwise SYNC_STATE. Anything else gives DISCONNECT. For example, on shift but still
     * waiting for the end-shift response gives DISCONNECT.
     */
    public ConnectionAction resolveConnectionAction() {
        final boolean shiftsEnabled = shiftStatusProvider.isOnShift();
        final boolean waitingForShiftActionResponse = shiftStatusProvider.isWaitingForEndShiftResponse();

        // Reconnecting is not allowed while waiting for the end shift response
        if (shiftsEnabled && !waitingForShiftActionResponse) {
            // sync the shift state first when the foreground service is not running
            return foregroundServiceStateProvider.isForegroundServiceRunning() ? ConnectionAction.CONNECT : ConnectionAction.SYNC_STATE;
        } else {
            return ConnectionAction.DISCONNECT;
        }
    }

    @Override
    public void connect() {
        // Without a non-zero user id and a non-null token this is a silent no-op.
        if (credentialsProvider.getUserId() != 0 && credentialsProvider.getAuthenticationToken() != null) {
            if (connection.getUrl() == null) {
                // A manager without a URL, such as one newly created by onKeepAlive, gets its URL
                // from the stored region before connecting.
                onRegionChanged(environmentStore.getRegion());
            }
            connection.connect();
        }
    }

    @Override
    public long getLastEventTime() {
        return lastEventTime;
    }

    @Override
    public String getTransport() {
        return connection.getTransport();
    }

    @Override
    public String getUrl() {
        return connection.getUrl();
    }

    @Override
    public boolean isConnected() {
        // An open socket that has not yet received 'subscribe success' counts as disconnected, so
        // battery messages are dropped during that window.
        return isSubscribed();
    }

    @Override
    public boolean isConnecting() {
        return connection.isConnecting();
    }

    @Override
    public boolean isConnectionAllowed() {
        // Checks only shift state, unlike resolveConnectionAction, which also considers the
        // pending end-shift response.
        return shiftStatusProvider.isOnShift();
    }

    @Override
    public boolean isLocalUrl() {
        return localUrl;
    }

    @Override
    public boolean isSubscribed() {
        return connection.isConnected() && subscribed;
    }

    @Override
    public void onConnect() {
        ConnectionAction action = resolveConnectionAction();
        if (ConnectionAction.CONNECT != action) {
            applyConnectionAction(action);
            return;
        }

        // The server must confirm subscription again on every new socket.
        subscribed = false;

        JSONObject user = new JSONObject();
        try {
            user.put("id", credentialsProvider.getUserId());
            user.put("auth_token", credentialsProvider.getAuthenticationToken());

            // putOpt leaves the key out while no user id is known yet.
            user.putOpt("bringg_user_id", userId);

            BringgLog.info(TAG, ">> user connect");
            connection.broadcast("user connect", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        networkStateUpdateable.updateState(StateNetwork.NETWORK_STATE_ONLINE);

        for (RealTimeConnectionEventCallback realTimeConnectionEventCallback : connectionEventCallbacks) {
            realTimeConnectionEventCallback.onRealTimeConnected();
        }
    }

    @Override
    public void onCredentialsCleared() {
        disconnect();
    }

    @Override
    public void onCredentialsUpdated(@NonNull String regionCode, @Nullable User user, @Nullable String authToken, @Nullable String deviceToken) {
        BringgLog.info(TAG, "on credentials updated, region=" + regionCode + ", token=" + Utils.getStringHiddenStringValue(authToken));

        onRegionChanged(regionCode);
        subscribed = false;

        if (connection.isConnected()) {
            connection.reconnect();
        }
    }

    @Override
    public void onDisconnect() {
        // Shift state is read once for the callback loop. The pending-reconnect branch reads it
        // again before connecting.
        final boolean isOnShift = shiftStatusProvider.isOnShift();

        BringgLog.info(TAG, "onDisconnect() is on shift=" + isOnShift + ", isWaitingForEndShiftResponse=" + shiftStatusProvider.isWaitingForEndShiftResponse());

        subscribed = false;

        for (RealTimeConnectionEventCallback eventCallback : connectionEventCallbacks) {
            // Callbacks hear about the disconnect only while on shift, so a disconnect at shift
            // end is silent.
            if (isOnShift) {
                eventCallback.onRealTimeDisconnected();
            }
        }

        if (pendingReconnect) {
            pendingReconnect = false;

            if (shiftStatusProvider.isOnShift()) {
                connect();
            }
        }
    }

    @Override
    public void onError(@Nullable Throwable error) {
        subscribed = false;
    }

    @Override
    public void onEvent(String event, @NonNull Object... args) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        // Only the first argument is used, and only when it is a JSONObject.
        JSONObject info = (args.length > 0 && args[0] instanceof JSONObject) ? (JSONObject) args[0] : null;
        // The time is stamped before any filtering, so skipped events and keep-alive replies also
        // count as activity for onKeepAlive.
        lastEventTime = System.currentTimeMillis();
        // The id is 0 for events that carry no task id.
        long taskId = extractTaskId(event, info);

        final String requestId;
        if (info != null) {
            // The request id is read from a nested "task" object when present, else from the top
            // level. optString yields "" for a missing key, which hasRequestId treats as absent.
            final JSONObject taskJson = info.optJSONObject("task");
            if (taskJson != null) {
                requestId = taskJson.optString("request_id");
            } else {
                requestId = info.optString("request_id");
            }
        } else {
            requestId = null;
        }
        final boolean hasRequestId = !TextUtils.isEmpty(requestId);

        // Keep-alive replies carry keepalive_id and are kept out of this log.
        if (info != null && !info.has("keepalive_id")) {
            BringgLog.info(TAG, "got realtime event, requestId=" + requestId + ", taskId=" + taskId + ", args=" + info);
        }

        boolean skipEvent = false;
        // When long-process requests are enabled and the monitor tracks this request id, the
        // monitor alone receives the payload.
        if (hasRequestId && configProvider.getConfiguration().isEnableLongProcessRequest()
                && longProcessRequestMonitor.contain(requestId) & info != null) {
            skipEvent = true;
            longProcessRequestMonitor.onRealTimeEvent(requestId, info);
        } else {
            // The answer is recorded before the pending check so both branches below can use it.
            boolean requestHandledByPendingRequest = requestTracker.requestHandled(requestId);
            // A locally pending request for the same task takes precedence, so the server's echo
            // of it is dropped.
            if (taskId > 0 && requestTracker.isPending(String.valueOf(taskId))) {
                skipEvent = true;
                BringgLog.warn(TAG, "ignoring event [" +
                        event +
                        "] for requestId=" + requestId +
                        " - pending request exist for taskId=" + taskId +
                        ", hasRequestId=" + hasRequestId +
                        ", requestHandled=" + requestHandledByPendingRequest
                );
                if (hasRequestId && !requestHandledByPendingRequest) {
                    // remember the request id so a later event for it is not handled twice
                    requestTracker.addHandledRequest(requestId);
                }
            } else if (hasRequestId && requestHandledByPendingRequest) {
                skipEvent = true;
                BringgLog.warn(TAG, "ignoring event [" +
                        event +
                        "] for requestId=" + requestId +
                        " - request handled for taskId=" + taskId +
                        ", hasRequestId=" + hasRequestId +
                        ", requestHandled=" + requestHandledByPendingRequest
                );
                requestTracker.removeHandledRequest(requestId);
            }
        }

        if (skipEvent) {
            // With the feature flag on, a skipped event still refreshes its task by fetching it by
            // id, using the same id extractTaskId gave above.
            if (configProvider.getConfiguration().getFeatureFlags().fetchTaskUpdatesForPendingRequests()) {
                List<Long> taskIds = Collections.singletonList(extractTaskId(event, info));
                taskFetcher.fetchTasks(taskIds);
            }
            return;
        }

        // "b" is the event name onKeepAlive sends. A reply without success set to true, or without
        // a payload, forces a reconnect.
        if ("b".equals(event)) {
            if (info == null || !info.optBoolean("success")) {
                reconnect();
            }
        } else {
            BringgLog.info(TAG, String.format("%s received '%s' event with:\n%s", emojiPrefix, event, JSONObjectExtensions.stringify(info)));
            // If the shift ended before the subscription was confirmed, the socket is dropped
            // instead of marking the session subscribed.
            if ("subscribe success".equals(event)) {
                final boolean isOnShift = shiftStatusProvider.isOnShift();

                BringgLog.info(TAG, "onSubscribed, is on shift=" + isOnShift);

                if (!isOnShift) {
                    disconnect();
                } else {
                    subscribed = true;

                    // The dispatcher gets the same lean-updates flag that was sent as a
                    // capability, before any subscribed callback runs.
                    eventDispatcher.setUseLeanTaskUpdates(useLeanTaskUpdates);
                    for (RealTimeConnectionEventCallback callback : connectionEventCallbacks) {
                        callback.onRealTimeSubscribed();
                    }
                }
            } else if ("connect success".equals(event)) {

                // Builds the subscribe request: a capabilities object, plus register_fields
                // listing the waypoint fields from RealTimeAPI.REGISTERED_CHANGES.
                JSONObject registerFields = new JSONObject();
                JSONObject capabilities = new JSONObject();
                try {
                    // partial task updates are disabled, lean updates follow the current setting
                    capabilities.put("support_partial_update", false);
                    capabilities.put("send_task_id_only_on_task_update_events", useLeanTaskUpdates);
                    registerFields.put("capabilities", capabilities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A separate try lets register_fields still be added if the capabilities block
                // failed, and the reverse.
                try {
                    JSONObject registerFieldsChanged = new JSONObject();
                    registerFieldsChanged.put("way_point", new JSONArray(Arrays.asList(RealTimeAPI.REGISTERED_CHANGES)));
                    registerFields.put("register_fields", registerFieldsChanged);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BringgLog.info(TAG, "subscribing realtime user, params=" + registerFields);

                if (info != null) {
                    // The null fallback means a payload without bringg_user_id clears a previously
                    // stored id. A missing payload leaves it unchanged.
                    userId = info.optString("bringg_user_id", null);
                    if (userId == null) {
                        connection.broadcast("subscribe as mobile employee", registerFields);
                    } else {
                        try {
                            registerFields.putOpt("bringg_user_id", userId);
                            connection.broadcast("subscribe as mobile employee", registerFields);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    connection.broadcast("subscribe as mobile employee", registerFields);
                }
            } else {
                // The first listener that returns true consumes the event, and the dispatcher
                // never sees it.
                for (RealTimeEventListener listener : realTimeEventListeners) {
                    if (listener.onEvent(event, info)) {
                        return;
                    }
                }
                eventDispatcher.onEvent(event, info);
            }
        }
    }

    @Override
    public void onKeepAlive() {
        long now = System.currentTimeMillis();

        if (!isConnectionAllowed()) {
            BringgLog.error(TAG, "keep alive after disconnect");
            disconnect();
            // The fresh manager replaces the one just disconnected. connect() later fills in its
            // URL from the region if it reports none.
            connection = createSocketConnection(configProvider);
            return;
        }

        // Example: lastEventTime 1,000 and now 92,001 gives 91,001 > 90,000, so a reconnect
        // follows. Zero means nothing has been received since the last disconnect.
        if (now - lastEventTime > CONNECTION_TIMEOUT && lastEventTime != 0) {
            reconnect();
        } else if (now - lastKeepAliveTime >= KEEP_ALIVE_INTERVAL && now - lastEventTime >= KEEP_ALIVE_INTERVAL) {
            // Keep-alives go out only after 'connect success' has supplied a user id, yet
            // lastKeepAliveTime advances either way.
            if (userId != null) {
                try {
                    // nextInt(100000000) gives 0..99,999,999, and adding 1 keeps the id from being
                    // zero.
                    keepAliveId = 1 + random.nextInt(100000000);
                    JSONObject payload = new JSONObject();
                    payload.put("keepalive_id", keepAliveId);
                    connection.broadcast("b", payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            lastKeepAliveTime = now;
        }
    }

    @Override
    public void onNetworkEvent() {
        // A single event is reported as 1, which the traffic wrapper treats as proof of being
        // online.
        trafficCallback.onNetworkEvents(1);
    }

    @Override
    public void onReconnect() {
        ConnectionAction action = resolveConnectionAction();

        if (ConnectionAction.CONNECT != action) {
            applyConnectionAction(action);
            return;
        }

        for (RealTimeConnectionEventCallback callback : connectionEventCallbacks) {
            callback.onRealTimeReconnected();
        }
    }

    @Override
    public void onRegionChanged(@NonNull String region) {
        localUrl = endPointConfig.isLocal(region);
        connection.setUrl(endPointConfig.getRealtimeUrl(region));
    }

    @Override
    public void reconnect() {
        subscribed = false;
        connection.reconnect();
    }

    public void registerConnectionEventCallback(@NonNull RealTimeConnectionEventCallback callback) {
        connectionEventCallbacks.add(callback);
    }

    public void registerEventListener(@NonNull RealTimeEventListener listener) {
        realTimeEventListeners.add(listener);
    }

    @Override
    public void reportLocation(@NonNull LocationReportData data) {
        try {
            JSONObject location = new JSONObject();

            location.put("a_t", data.getActivityType());
            location.put("p_t", data.getParkingType());
            location.put("lat", data.getLat());
            location.put("lng", data.getLng());
            location.put("a", data.getAccuracy());
            location.put("rt", data.getTime());
            location.put("v", "A" + Utils.getVersionName(context));
            location.put("t", data.getSecondsSinceLastLocation());

            // The battery key is added only when the report carries a battery status.
            if (data.hasBatteryStatus()) {
                location.putOpt("b", data.getBattery());
            }

            // Each started task becomes a {task_id, way_point_id} object, taken in the sparse
            // array's key order.
            if (data.hasStartedTaskIds()) {
                LongSparseArray<Long> startedTaskIdsInfo = data.getStartedTaskIds();
                int startedTaskSize = startedTaskIdsInfo.size();
                JSONArray jsonStartedTasks = new JSONArray();
                for (int i = 0; i < startedTaskSize; i++) {
                    JSONObject startedTaskInfo = new JSONObject();
                    long taskId = startedTaskIdsInfo.keyAt(i);
                    // -1 stands in for a task id whose waypoint entry is missing.
                    long wayPointId = startedTaskIdsInfo.get(taskId, -1L);

                    startedTaskInfo.put("task_id", taskId);
                    startedTaskInfo.put("way_point_id", wayPointId);

                    jsonStartedTasks.put(startedTaskInfo);
                }
                location.put("started_tasks", jsonStartedTasks);
            }

            if (userId != null) {
                location.put("bringg_user_id", userId);
            }

            location.toString();

            connection.broadcast("location update", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendHighBattery() {
        if (!isConnected()) {
            return;
        }

        try {
            JSONObject user = buildUserPayload();
            user.toString();
            connection.broadcast("high battery", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendLowBattery() {
        if (!isConnected()) {
            return;
        }

        try {
            JSONObject user = buildUserPayload();
            user.toString();
            connection.broadcast("low battery", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUrl(String url) {
        BringgLog.info(TAG, "realtime url set, url=" + url);
        connection.setUrl(url);
    }

    public void setUseLeanTaskUpdates(boolean useLeanTaskUpdates) {
        // The flag is sent only at 'connect success', so a change during a live or connecting
        // session forces a disconnect with pendingReconnect set. Example: true to false while
        // subscribed leads to disconnect, then onDisconnect, connect, and a new capabilities
        // object with the flag false.
        if (useLeanTaskUpdates != this.useLeanTaskUpdates) {
            this.useLeanTaskUpdates = useLeanTaskUpdates;
            if (isConnected() || isConnecting() || isSubscribed()) {
                pendingReconnect = true;
                disconnect();
            }
        }
    }

    public void unRegisterConnectionEventCallback(@NonNull RealTimeConnectionEventCallback callback) {
        connectionEventCallbacks.remove(callback);
    }

    public void unregisterEventListener(@NonNull RealTimeEventListener listener) {
        realTimeEventListeners.remove(listener);
    }

    /**
     * "new task", "task update" and "new task to grab" read "id", and the other four listed events
     * read "task_id". Example: "task removed" with {"task_id":42} gives 42. Unknown events, a null
     * payload or a missing key give 0.
     */
    public long extractTaskId(@NonNull String event, @Nullable JSONObject info) {
        long taskId = 0;
        if (info != null) {
            switch (event) {
                case "new task":
                case "task update":
                case "new task to grab":
                    taskId = info.optLong("id");
                    break;
                case "request refresh":
                case "task removed":
                case "waypoint updated":
                case "waypoint added":
                    taskId = info.optLong("task_id");
                    break;
                default:
                    break;
            }
        }
        return taskId;
    }

    @Override
    public void disconnect() {
        // The manager is told to disconnect only when something is live or connecting. The local
        // state below is reset in every case.
        if (subscribed || connection.isConnected() || connection.isConnecting()) {
            connection.disconnect();
        }

        subscribed = false;
        // Zero disables the 90 s timeout in onKeepAlive until the next event arrives.
        lastEventTime = 0;
    }

    @Override
    public void emit(@NonNull String event, @Nullable JSONObject object) {
        if (userId != null) {
            if (object == null) {
                object = new JSONObject();
            }
            try {
                object.put("bringg_user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        connection.broadcast(event, object);
    }

    public void applyConnectionAction(@NonNull ConnectionAction action) {
        // SYNC_STATE forces a shift sync and reconnects on both success and failure, so the next
        // onConnect or onReconnect re-evaluates the shift. CONNECT needs no action here.
        switch (action) {
            case DISCONNECT: {
                disconnect();
                break;
            }
            case SYNC_STATE: {
                shiftSyncActionProvider.syncShiftStateWithServerForceBypassQueue(new GetShiftResultCallback() {
                    @Override
                    public void onGetShiftStatusResult(@NonNull Shift shift) {
                        reconnect();
                    }

                    @Override
                    public void onGetShiftStatusFailed(@Nullable Shift localShiftWhenRequestedShift) {
                        reconnect();
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
