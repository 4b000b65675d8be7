/*
 * Keeps one socket.io connection open for a WebSocketClient. connect builds IO.Options from the
 * real-time configuration and opens a socket whose listeners call back into this object's
 * IOCallback methods, which then notify the client. For non-local urls the url is forced to https
 * and given a port that matches the transport: 443 for websocket and 8443 for polling. A reconnect
 * is done by setting reconnectOnDisconnection and disconnecting, so that onDisconnect calls
 * connect again. The flags connecting, disconnectRequested, reconnectOnDisconnection and
 * urlChanged are shared state, mostly changed under lock. setUrl has to run before connect, or
 * connect only logs the missing url.
 */
package evlaria.connection.realtime.connection;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import evlaria.connection.realtime.RealTimeConfig;
import evlaria.logging.BringgLog;
import evlaria.providers.ConfigProvider;
import evlaria.util.AndroidLoggingHandler;
import evlaria.util.Utils;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.WebSocket;

public class SocketConnectionManager implements RealTimeBroadcastingConnection, IOCallback {

    static final String TAG = "SocketConnectionManager";

    @NonNull
    public final WebSocketClient client;
    @NonNull
    public final ConfigProvider configProvider;
    @NonNull
    public final String[] forwardedEvents;
    @Nullable
    public final String[] transports;
    /**
     * Set by reconnect and setUrl just before disconnect, so that onDisconnect opens a new socket;
     * onDisconnect clears it again.
     */
    public boolean reconnectOnDisconnection;
    /**
     * Set by disconnect. onConnect closes a socket that connects while this is set, and
     * onDisconnect clears the socket when it is set and resets it at the end.
     */
    public boolean disconnectRequested;
    /**
     * Last set-cookie list seen in response headers, sent back as the Cookie request header;
     * clearSocket drops it, so a new socket starts with no cookies.
     */
    @Nullable
    public List<String> cookies;
    @NonNull
    public final Map<String, List<String>> headers = new HashMap<>();
    @NonNull
    public final Object lock = new Object();
    public String url;
    public Socket socket;
    /**
     * True from connect until onConnect, disconnect, clearSocket or a malformed url; onReconnect
     * sets it again. isConnecting reads it without the lock.
     */
    public boolean connecting;
    /**
     * Marks a url change made while a socket was opening; onConnect sees it and reconnects so the
     * new url is used.
     */
    public boolean urlChanged;
    public Transport transport;
    public static final String[] defaultTransports = new String[]{"websocket"};

    /**
     * The header map is copied entry by entry, so later changes to the caller's map are not seen
     * here.
     */
    public SocketConnectionManager(@NonNull WebSocketClient client, @NonNull ConfigProvider configProvider,
                                   @NonNull String[] forwardedEvents,
                                   @Nullable final String[] transports,
                                   @NonNull final Map<String, String> headers) {
        this.client = client;
        this.configProvider = configProvider;
        this.forwardedEvents = forwardedEvents;
        this.transports = transports;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            this.headers.put(entry.getKey(), Collections.singletonList(entry.getValue()));
        }
    }

    public static String withPortForTransport(String url, @Nullable String transport) {
        if (transport == null) {
            return url + ":443";
        }

        switch (transport) {
            case "polling":
                return url + ":8443";
            case "websocket":
                return url + ":443";
            default:
                // unknown transports leave the url unchanged
                return url;
        }
    }

    @Nullable
    public static String extractPort(@Nullable String url) {
        if (url == null) return null;

        int portStartIndex = url.lastIndexOf(":");
        int prefixIndex = url.lastIndexOf("//");
        if (portStartIndex > 0 && portStartIndex > prefixIndex) {
            final int beforePort = portStartIndex + 1;
            final String port = beforePort < url.length() ? url.substring(beforePort) : null;
            return port;
        }

        return null;
    }

    /**
     * False while a connect is in flight; otherwise true, unless a disconnect was asked for
     * without a pending reconnect.
     */
    public boolean canReconnect() {
        return !isConnecting() && (!disconnectRequested || reconnectOnDisconnection);
    }

    /**
     * When not connected, the emit is dropped without notice, and the client hears of network
     * activity only after a real emit.
     */
    @Override
    public void broadcast(String action, Object... args) {
        if (isConnected()) {
            socket.emit(action, args);
            client.onNetworkEvent();
        }
    }

    /**
     * Every listener on the socket and its manager is removed, so late events from the old socket
     * never reach the callbacks.
     */
    public void clearSocket() {
        synchronized (lock) {
            if (socket != null) {
                socket.off();
                socket.io().off();
            }
            socket = null;
            cookies = null;
            connecting = false;
        }
    }

    /**
     * The unlocked check returns early in the common case, and the check is repeated under the
     * lock because another thread may have started a connect in between.
     */
    @Override
    public void connect() {
        if (isConnecting()) {
            BringgLog.debug(TAG, "is connecting");
            return;
        }
        synchronized (lock) {
            if (isConnecting()) {
                BringgLog.debug(TAG, "connect - already connecting");
            } else if (!isConnected()) {
                if (url == null) {
                    BringgLog.error(TAG, "connect - no url");
                    connecting = false;
                } else {
                    RealTimeConfig realTimeConfig = configProvider.getConfiguration().getRealTimeConfig();
                    final WebSocket.Factory socketFactory = WebSocketFactoryProvider.createFactory(realTimeConfig);
                    IO.Options options = new IO.Options();
                    options.webSocketFactory = socketFactory;
                    options.transports = transports == null ? defaultTransports : transports;
                    // -1 when the url has no numeric port.
                    options.port = extractPortAsInt();
                    options.reconnection = true;
                    options.reconnectionDelay = realTimeConfig.getBaseDelayBetweenRetriesMillis();
                    options.reconnectionDelayMax = realTimeConfig.getMaxDelayBetweenRetriesMillis();
                    options.reconnectionAttempts = realTimeConfig.getMaxReconnectAttempts();
                    options.timeout = realTimeConfig.getConnectionTimeoutMillis();

                    // connecting is set before the socket opens so that concurrent connect calls
                    // back off; urlChanged is cleared because the current url is the one being
                    // opened.
                    connecting = true;
                    urlChanged = false;

                    openSocket(options);
                }
            }
        }
    }

    private int extractPortAsInt() {
        int port;
        try {
            port = Integer.parseInt(currentPort());
        } catch (NumberFormatException | NullPointerException e) {
            port = -1;
        }

        return port;
    }

    public String currentPort() {
        return extractPort(url);
    }

    /**
     * Does nothing when no socket exists; otherwise it marks the disconnect as requested so that
     * onDisconnect clears the socket.
     */
    @Override
    public void disconnect() {
        if (socket != null) {
            synchronized (lock) {
                connecting = false;
                if (socket != null) {
                    disconnectRequested = true;
                    socket.disconnect();
                }
            }
        }
    }

    /**
     * Replaces the socket field, and the listeners are registered before socket.connect so the
     * connect event cannot be missed.
     */
    public void openSocket(final IO.Options options) {
        try {
            BringgLog.debug(TAG, "connecting socket.io to " + url);

            socket = IO.socket(url, options);
            registerListeners(this);
            initSocketLogging();
            socket.connect();
        } catch (URISyntaxException e) {
            // On a malformed url the exception is printed and connecting is cleared, so a later
            // connect call can try again.
            e.printStackTrace();
            synchronized (lock) {
                connecting = false;
            }
        }
    }

    /**
     * Connect, disconnect, reconnect failure, keep-alive and transport events go to the given
     * callback, while the reconnect event goes straight to this object's onReconnect.
     */
    public final void registerListeners(final IOCallback callback) {
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                BringgLog.debug(TAG, "Got disconnect");
                callback.onDisconnect();
            }
        }).on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
            }
        }).on(Socket.EVENT_RECONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                BringgLog.debug(TAG, "Got reconnect");
                onReconnect();
            }
        }).on(Socket.EVENT_RECONNECT_FAILED, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                BringgLog.error(TAG, "Got reconnect failed");
                callback.onReconnectFailed(args != null && args.length > 0 ? (Exception) args[0] : null);
            }
        }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                BringgLog.warn(TAG, "Got connect timeout");
            }
        }).on(Socket.EVENT_PONG, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Pongs count as keep-alives only when the feature flag is on.
                if (configProvider.getConfiguration().getFeatureFlags().useBringgKeepAlive())
                    callback.onKeepAlive();
            }
        }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    final Object error = args[0];
                    if (error instanceof Exception) {
                        BringgLog.error(TAG, "got error: " + Utils.stackTraceToString((Exception) error));
                    }
                }
            }
        });

        socket.io().on(Manager.EVENT_TRANSPORT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The manager reports each transport it opens; it is stored for getTransport and
                // onTransport before the header hooks are attached to it.
                SocketConnectionManager.this.transport = (Transport) args[0];
                callback.onTransport(SocketConnectionManager.this.transport);

                SocketConnectionManager.this.transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        if (args != null && args.length > 0 && args[0] instanceof Map) {
                            Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                            if (SocketConnectionManager.this.cookies != null) {
                                // Stored cookies go in first and the fixed headers after, so a
                                // fixed "Cookie" header replaces them.
                                headers.put("Cookie", SocketConnectionManager.this.cookies);
                            }
                            headers.putAll(SocketConnectionManager.this.headers);
                        } else {
                            BringgLog.debug(TAG, "Failed set headers, no headers to set");
                        }
                    }
                }).on(Transport.EVENT_RESPONSE_HEADERS, new Emitter.Listener() {
                    @Override
                    public void call(Object... args) {
                        if (args != null && args.length > 0) {
                            Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                            if (headers != null) {
                                // Only the exact lowercase "set-cookie" key is read, and a null
                                // list leaves the previous cookies in place.
                                if (headers.containsKey("set-cookie")) {
                                    List<String> _cookies = headers.get("set-cookie");
                                    if (_cookies != null) {
                                        SocketConnectionManager.this.cookies = _cookies;
                                    }
                                }
                            } else {
                                BringgLog.debug(TAG, "Failed parse headers, headers are null");
                            }
                        } else {
                            BringgLog.debug(TAG, "Failed parse headers, no headers to parse");
                        }
                    }
                });
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The error is only logged; retries are left to the socket.io reconnection options
                // set in connect.
                String err = "";
                if (args != null && args.length > 0) {
                    final Object error = args[0];
                    if (error instanceof Exception) {
                        err = Utils.stackTraceToString((Exception) error);
                    }

                }
                BringgLog.error(TAG, "Got connection error: " + err);

            }
        });

        // Each forwarded event name gets its own EventForwarder, which passes the event to on and
        // from there to the client.
        if (forwardedEvents != null) {
            for (String event : forwardedEvents) {
                socket.on(event, new EventForwarder(event));
            }
        }
    }

    /**
     * Null until the socket is connected, so during setUrl and applyUrl before a connection
     * withPortForTransport falls back to port 443.
     */
    @Override
    @Nullable
    public String getTransport() {
        return transport != null && isConnected() ? transport.name : null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * When the feature flag is on, the socket.io and engine.io loggers are raised to FINEST; a
     * failure is logged and never stops the connect.
     */
    public final void initSocketLogging() {
        if (configProvider.getConfiguration().getFeatureFlags().isSocketEventsLoggingEnabled()) {
            try {
                AndroidLoggingHandler.reset(new AndroidLoggingHandler());

                Logger logger = Logger.getLogger(Socket.class.getName());
                logger.setLevel(Level.FINEST);

                logger = Logger.getLogger(IO.class.getName());
                logger.setLevel(Level.FINEST);

                logger = Logger.getLogger(io.socket.engineio.client.Socket.class.getName());
                logger.setLevel(Level.FINEST);

                logger = Logger.getLogger(Manager.class.getName());
                logger.setLevel(Level.FINEST);
            } catch (Exception e) {
                BringgLog.error(TAG, new StringBuilder("initSocketLogging: ").append(e.getMessage()).toString());
            }
        }
    }

    public void replacePort(String port) {
        url = url.substring(0, url.lastIndexOf(":") + 1) + port;
        urlChanged = true;
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    public void applyUrl(String url) {
        this.url = url;
        if (!this.client.isLocalUrl()) {
            if (!this.url.startsWith("https"))
                this.url = this.url.replace("http", "https");
            if (!this.url.endsWith("443")) {
                int firstIndex = this.url.lastIndexOf(":");
                final int indexOf = this.url.indexOf(":");
                if (firstIndex == indexOf) {
                    this.url = withPortForTransport(this.url, getTransport());
                } else {
                    final String substring = this.url.substring(0, firstIndex);
                    this.url = withPortForTransport(substring, getTransport());
                }
            }
            BringgLog.info(TAG, new StringBuilder("realtime url set to ").append(this.url).toString());
        }
    }

    /**
     * Called by each EventForwarder; every event counts as network activity before it is handed to
     * the client.
     */
    @Override
    public void on(String event, Object... args) {
        if (client != null) {
            client.onNetworkEvent();
            client.onEvent(event, args);
        } else {
            clearSocket();
        }
    }

    /**
     * A connect that lands after a requested disconnect is closed at once; that path returns
     * early, and disconnect has already cleared connecting. The client is told only when a
     * transport is known. A url change noted while connecting triggers a reconnect to the new url.
     */
    @Override
    public void onConnect() {
        synchronized (lock) {
            if (disconnectRequested) {
                disconnect();
                return;
            } else if (getTransport() != null) {
                BringgLog.debug(TAG, "current transport: " + getTransport());
                client.onConnect();
            }
            connecting = false;
            if (urlChanged)
                reconnect();
        }
    }

    /**
     * Order matters here. The socket is cleared first when the disconnect was requested, so the
     * connect call that follows for a pending reconnect sees no socket and opens a fresh one. A
     * disconnect that was not requested keeps the socket for socket.io's own reconnection. The
     * nested connect takes the same lock, which is allowed because Java monitors are reentrant.
     */
    @Override
    public void onDisconnect() {
        synchronized (lock) {
            if (client != null) {
                client.onDisconnect();
            } else {
                reconnectOnDisconnection = false;
                disconnectRequested = true;
            }
            if (disconnectRequested)
                clearSocket();
            if (reconnectOnDisconnection) {
                reconnectOnDisconnection = false;
                disconnectRequested = false;
                connect();
            }
            disconnectRequested = false;
        }
    }

    @Override
    public void onKeepAlive() {
        if (client != null) {
            client.onKeepAlive();
        } else {
            disconnect();
        }
    }

    /**
     * Runs when socket.io has reconnected by itself; connecting stays true until the next
     * onConnect.
     */
    @Override
    public void onReconnect() {
        synchronized (lock) {
            if (client != null) {
                connecting = true;
                client.onReconnect();
            } else {
                clearSocket();
            }
        }
    }

    /**
     * Runs once socket.io has used up its configured attempts; the socket is closed and the client
     * gets the error, which may be null.
     */
    @Override
    public void onReconnectFailed(@Nullable Exception error) {
        if (error != null)
            BringgLog.error(TAG, Utils.stackTraceToString(error));
        synchronized (lock) {
            BringgLog.info(TAG, "connection retries limit reached: " + socket.io().reconnectionAttempts());
            disconnect();
            if (client != null) {
                client.onError(error);
            }
        }
    }

    @Override
    public void onTransport(Transport transport) {
        String transportName = transport.name;
        if (this.client != null) {
            if (!this.client.isLocalUrl()) {
                String port = currentPort();
                if (port == null) {
                    if (transport.name.equals("websocket")) {
                        url = url + ":" + "443";
                        urlChanged = true;
                    } else if (transport.name.equals("polling")) {
                        url = url + ":" + "8443";
                        urlChanged = true;
                    }
                }
                if (transport.name.equals("websocket") && !"443".equals(port)) {
                    replacePort("443");
                } else if (transport.name.equals("polling") && !"8443".equals(port)) {
                    replacePort("8443");
                }
                if (urlChanged) {
                    if (!url.startsWith("https")) {
                        url = url.replace("http", "https");
                    }
                    reconnect();
                }
            }
        } else {
            disconnect();
        }
    }

    /**
     * A reconnect needs the client's permission and a connected socket that can reconnect. It is
     * done by disconnecting with reconnectOnDisconnection set, so onDisconnect calls connect
     * again. The conditions are checked again under the lock because they may change in between.
     */
    @Override
    public void reconnect() {
        if (client != null && client.isConnectionAllowed()) {
            if (canReconnect() && isConnected()) {
                synchronized (lock) {
                    if (canReconnect() && isConnected()) {
                        BringgLog.info(TAG, "reconnecting...");
                        reconnectOnDisconnection = true;
                        disconnect();
                    } else {
                        BringgLog.info(TAG, "cannot reconnect: " +
                                "isConnecting = " + connecting +
                                " | disconnectRequested = " + disconnectRequested +
                                " | reconnectOnDisconnection = " + reconnectOnDisconnection);
                    }
                }
            } else {
                BringgLog.info(TAG, new StringBuilder("cannot reconnect: ")
                        .append("isConnecting = ").append(connecting)
                        .append(" | disconnectRequested = ").append(disconnectRequested)
                        .append(" | reconnectOnDisconnection = ").append(reconnectOnDisconnection).toString());
            }
        } else {
            BringgLog.warn(TAG, "reconnect failed - connection not allowed");
        }
    }

    /**
     * Null or empty urls are ignored. For non-local urls with no port, the transport port is added
     * first. An unchanged url leaves the connection alone. A changed url reconnects a live socket
     * at once, or is marked in urlChanged for onConnect when a connect is in flight.
     */
    @Override
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        synchronized (lock) {
            if (!this.client.isLocalUrl() && extractPort(url) == null) {
                url = withPortForTransport(url, getTransport());
            }
            if (this.url == null) {
                applyUrl(url);
            } else if (!url.equals(this.url)) {
                applyUrl(url);
                if (isConnected()) {
                    BringgLog.warn(TAG, "url set to " + url + ", reconnecting");
                    reconnectOnDisconnection = true;
                    disconnect();
                } else if (isConnecting()) {
                    urlChanged = true;
                }
            }
        }
    }

    /**
     * Bound to one event name so that the shared on method can tell the client which event
     * arrived.
     */
    public class EventForwarder implements Emitter.Listener {
        public final String eventName;

        public EventForwarder(final String eventName) {
            this.eventName = eventName;
        }

        @Override
        public void call(Object... args) {
            SocketConnectionManager.this.on(eventName, args);
        }
    }
}
