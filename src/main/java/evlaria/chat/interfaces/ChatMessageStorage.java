/*
 * Declares blocking storage for chat messages, addressed by string message id, with reads for a
 * conversation's history before a date and for messages not yet sent.
 */
package evlaria.chat.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.chat.models.ChatMessage;

import java.util.Collection;
import java.util.Date;

public interface ChatMessageStorage {

    @WorkerThread
    void storeMessages(@NonNull Collection<ChatMessage> messages);

    @WorkerThread
    @NonNull
    Collection<ChatMessage> getMessagesBefore(long conversationId, @NonNull Date date);

    /**
     * Returns non-null, so an empty collection means nothing is waiting to be sent.
     */
    @WorkerThread
    @NonNull
    Collection<ChatMessage> getUnSentMessages();

    @WorkerThread
    void deleteMessage(@NonNull String messageId);

    @WorkerThread
    @Nullable
    ChatMessage getMessage(@NonNull String messageId);

    @WorkerThread
    void deleteAllMessages();

}
