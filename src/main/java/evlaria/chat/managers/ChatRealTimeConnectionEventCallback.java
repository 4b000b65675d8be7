/*
 * Adapts real-time connection events onto a chat connection listener, collapsing four event kinds
 * into just two signals, connected and disconnected.
 */
package evlaria.chat.managers;

import androidx.annotation.NonNull;

import evlaria.connection.realtime.api.RealTimeConnectionEventCallback;

import chatsync.ChatConnectionStateListener;

public class ChatRealTimeConnectionEventCallback implements RealTimeConnectionEventCallback {

    /**
     * Public and final, this is the listener that every event is forwarded to.
     */
    @NonNull
    public final ChatConnectionStateListener chatConnectionHandler;

    public ChatRealTimeConnectionEventCallback(@NonNull ChatConnectionStateListener chatConnectionHandler) {
        this.chatConnectionHandler = chatConnectionHandler;
    }

    @Override
    public void onRealTimeConnected() {
        chatConnectionHandler.onConnected();
    }

    @Override
    public void onRealTimeDisconnected() {
        chatConnectionHandler.onDisconnected();
    }

    /**
     * Reconnection and subscription both map to onConnected, so the listener can receive
     * onConnected several times without a disconnect in between and must handle repeats.
     */
    @Override
    public void onRealTimeReconnected() {
        chatConnectionHandler.onConnected();
    }

    @Override
    public void onRealTimeSubscribed() {
        chatConnectionHandler.onConnected();
    }
}
