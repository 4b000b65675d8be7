/*
 * Wraps an OkHttp WebSocket with an integer connection state and automatic reconnection. connect
 * opens a socket through the factory unless the network is down or the state is already 0, 1 or 2.
 * The inner StateListener forwards every event to the caller's listener, sets the state to 1 on
 * open, and on a close or failure of the current socket sets -1 and calls reconnect. reconnect
 * cancels the old socket and opens a new one unless disconnect has set manuallyClosed or the
 * network is down.
 */
package evlaria.chat.network.socket;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ChatSocketWrapper {

    private static final String TAG = "ChatSocketWrapper";

    /**
     * Set by disconnect and cleared by connect; while set, reconnect only records -1, so the close
     * callback that follows a deliberate disconnect does not reopen the socket.
     */
    public boolean manuallyClosed;
    // -1 disconnected, 0 connecting, 1 connected, 2 reconnecting
    public int state;
    /**
     * Replaced on every open; the listener compares incoming sockets with it, so events from a
     * socket that has been replaced are forwarded but change no state.
     */
    public WebSocket webSocket;
    /**
     * Opens each socket for the request; socket events go to the listener after the state is kept.
     */
    public final WebSocket.Factory factory;
    public final Request request;
    public final WebSocketListener listener;

    public ChatSocketWrapper(@NonNull WebSocket.Factory factory, @NonNull Request request,
                             @NonNull WebSocketListener listener) {
        this.factory = factory;
        this.request = request;
        this.listener = listener;
    }

    /**
     * manuallyClosed is cleared before the checks; the checks and open share the wrapper's monitor
     * with setState, so two concurrent calls cannot both pass the state check.
     */
    public void connect() {

        this.manuallyClosed = false;
        synchronized (this) {
            if (!Utils.isNetworkConnected(null)) {
                setState(-1);
                BringgLog.info(TAG, "ignoring request, network is disconnected");
                return;
            }

            // Connecting, reconnecting or already connected: a second connect would open a
            // duplicate socket.
            if (state == 0 || state == 1 || state == 2) {
                BringgLog.info(TAG, "ignoring request, current state=" + state);
                return;
            }

            // Moving to 0 before opening makes any concurrent connect see the connecting state and
            // return; open drops back to -1 if the factory yields no socket.
            setState(0);
            BringgLog.info(TAG, "starting socket connection");
            open();
        }
    }

    /**
     * 1000 is the WebSocket normal-closure code. The close is only requested; its onClosed
     * callback still runs later, and reconnect then stops because manuallyClosed is already true.
     */
    public void disconnect() {
        this.manuallyClosed = true;
        if (state != -1) {
            webSocket.close(1000, null);
            setState(-1);
        }
    }

    public synchronized boolean isConnected() {
        return state == 1;
    }

    /**
     * Nothing is sent unless the state is 1. A true result means the message was queued, not
     * delivered; false, as when the socket is closing or its outgoing queue is full, starts a
     * reconnect.
     */
    public boolean sendMessage(@NonNull String message) {
        if (state != 1) {
            return false;
        }

        boolean result = webSocket.send(message);
        if (!result) {
            BringgLog.info(TAG, "sending message failed, calling reconnect");
            reconnect();
        }

        return result;
    }

    /**
     * Reached from sendMessage and from the listener's close and failure callbacks. Cancelling
     * drops the old socket's queued messages; once open replaces the reference, events from the
     * cancelled socket fail the socket == webSocket check.
     */
    public final void reconnect() {
        if (manuallyClosed) {
            setState(-1);
            BringgLog.info(TAG, "got reconnect after manually closed, ignoring");
            return;
        }

        if (!Utils.isNetworkConnected(null)) {
            setState(-1);
            BringgLog.info(TAG, "got reconnect when network state off, ignoring");
            return;
        }

        setState(2);
        if (webSocket != null) {
            webSocket.cancel();
        }
        open();
    }

    public final synchronized void setState(int newState) {
        this.state = newState;
    }

    /**
     * A socket that could not be created leaves the state disconnected.
     */
    private synchronized void open() {
        // newWebSocket connects asynchronously; the outcome arrives later through StateListener as
        // onOpen or onFailure.
        webSocket = factory.newWebSocket(request, new StateListener());
        if (webSocket == null) {
            setState(-1);
        }
    }

    /**
     * Keeps the state in step with the socket and reconnects when it fails or closes.
     */
    private class StateListener extends WebSocketListener {
        @Override
        public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
            // The state becomes 1 before the caller's listener hears of the open, so a sendMessage
            // issued from inside its onOpen is accepted.
            setState(1);
            listener.onOpen(socket, response);
        }

        @Override
        public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
            listener.onMessage(socket, text);
        }

        @Override
        public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
            listener.onClosed(socket, code, reason);
            // A socket replaced by a reconnect closes too; only the current one counts.
            if (socket == webSocket) {
                setState(-1);
                reconnect();
            }
        }

        @Override
        public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, Response response) {
            listener.onFailure(socket, t, response);
            // Failures include the one caused by reconnect cancelling an old socket; that socket
            // no longer matches, so its failure is forwarded without another reset or reconnect.
            if (socket == webSocket) {
                setState(-1);
                reconnect();
            }
        }
    }
}
