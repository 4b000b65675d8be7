package evlaria.chat.network.socket;

import androidx.annotation.NonNull;

import evlaria.logging.BringgLog;
import evlaria.util.Utils;

import okhttp3.WebSocket;

/**
 * Tracks the chat socket state; state reads and writes go through the instance lock except where
 * noted.
 */
public class ChatSocketWrapper {

    private static final String TAG = "ChatSocketWrapper";

    public boolean manuallyClosed;
    // -1 disconnected, 0 connecting, 1 connected, 2 reconnecting
    public int state;
    public WebSocket webSocket;

    public void connect() {

        // Set before the checks, so even an ignored connect clears an earlier manual close and
        // lets reconnect run.
        this.manuallyClosed = false;
        synchronized (this) {
            if (!Utils.isNetworkConnected(null)) {
                setState(-1);
                BringgLog.info(TAG, "ignoring request, network is disconnected");
                return;
            }

            // Connecting or already connected: a second connect would open a duplicate socket.
            if (state == 0 || state == 1) {
                BringgLog.info(TAG, "ignoring request, current state=" + state);
                return;
            }

            setState(0);
            BringgLog.info(TAG, "starting socket connection");
            // opening the socket is not available here and always fails
            throw null;
        }
    }

    public void disconnect() {
        // Marks the close as intended so a later reconnect is ignored.
        this.manuallyClosed = true;
        if (state != -1) {
            // closing the socket is not available here and always fails
            throw null;
        }
    }

    public synchronized boolean isConnected() {
        return state == 1;
    }

    public boolean sendMessage(@NonNull String message) {
        // Reads state without the lock, so a concurrent change may be seen late.
        if (state != 1) {
            return false;
        }

        boolean result = webSocket.send(message);
        if (!result) {
            BringgLog.info(TAG, "sending message failed, calling reconnect");
            // A failed send is treated as a dropped socket.
            reconnect();
        }

        return result;
    }

    public final void reconnect() {
        // Checked first so a manual close wins over any automatic reconnect, even with network
        // available.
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
        // reconnecting is not available here and always fails
        throw null;
    }

    public final synchronized void setState(int newState) {
        this.state = newState;
    }
}
