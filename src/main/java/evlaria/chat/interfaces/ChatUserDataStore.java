/*
 * Fills conversations and messages with user details asynchronously, handing results to a
 * ResultCallback rather than returning them; unlike the storage interfaces, these methods carry no
 * worker-thread annotation.
 */
package evlaria.chat.interfaces;

import androidx.annotation.NonNull;

import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;
import evlaria.content.ResultCallback;

import java.util.Collection;

public interface ChatUserDataStore {

    void populateConversationUsers(
            @NonNull Collection<ChatConversation> conversations,
            @NonNull ResultCallback<Collection<ChatConversation>> callback);

    void populateMessageUsers(
            @NonNull Collection<ChatMessage> messages,
            @NonNull ResultCallback<Collection<ChatMessage>> callback);

    /**
     * Single-conversation counterpart of populateConversationUsers, with the result also delivered
     * through the callback.
     */
    void populate(@NonNull ChatConversation conversation, @NonNull ResultCallback<ChatConversation> callback);
}
