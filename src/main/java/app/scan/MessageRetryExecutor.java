/*
 * Resends a chat message that failed to upload through the store the fragment holds.
 * ConnectivityObserver sets that store or clears it to null when the chat is destroyed.
 */
package app.scan;

import com.galvoria.client.chat.fragment.ChatMessageUploadRetryExecutor;
import com.galvoria.client.chat.fragment.ChatMessagesFragment;
import com.galvoria.client.chat.models.ChatMessageWrapper;

import evlaria.chat.interfaces.ChatDataStore;
import evlaria.logging.BringgLog;

public final class MessageRetryExecutor implements ChatMessageUploadRetryExecutor {
    public final ChatMessagesFragment fragment;

    public MessageRetryExecutor(ChatMessagesFragment chatMessagesFragment) {
        this.fragment = chatMessagesFragment;
    }

    @Override
    public final void retrySend(ChatMessageWrapper chatMessageWrapper) {
        ChatDataStore chatMessageActions = fragment.dataStore;
        if (chatMessageActions == null) {
            BringgLog.error("ChatMessagesFragment", "can't retry send messages - chat was destroyed");
            return;
        }
        // The send is requested before the adapter row is refreshed with the same wrapper. With no
        // store, the row is left untouched and only an error is logged.
        chatMessageActions.sendMessage(chatMessageWrapper.getMessage());
        fragment.messagesAdapter.update(chatMessageWrapper);
    }
}
