/*
 * Declares blocking persistence for conversations: storing batches, looking one up by conversation
 * id or task id, recording read progress and gathering unread messages grouped by conversation.
 * Every method is marked @WorkerThread, so implementations may do slow I/O and callers must invoke
 * them off the main thread.
 */
package evlaria.chat.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import evlaria.chat.models.ChatConversation;
import evlaria.chat.models.ChatMessage;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public interface ChatConversationStorage {

    @WorkerThread
    void storeConversations(@NonNull Collection<ChatConversation> conversations);

    @WorkerThread
    @NonNull
    Collection<ChatConversation> getConversations(int limit);

    @WorkerThread
    @Nullable
    ChatConversation getConversation(long conversationId);

    /**
     * The boolean return reports the outcome of the deletion to the caller.
     */
    @WorkerThread
    boolean deleteConversation(long conversationId);

    @WorkerThread
    void deleteTaskConversation(long taskId);

    @WorkerThread
    @Nullable
    ChatConversation getTaskConversation(long taskId);

    @WorkerThread
    void delete(@NonNull Context context);

    /**
     * Update last message read date
     */
    @WorkerThread
    @Nullable
    ChatConversation updateLastMessageRead(long conversationId, @NonNull Date date);

    /**
     * Results are keyed by conversation, each mapped to its unread messages; the map is non-null,
     * so an empty map is the normal answer when nothing is unread.
     */
    @NonNull
    @WorkerThread
    Map<ChatConversation, Collection<ChatMessage>> getUnreadMessages();

    @WorkerThread
    void deleteAllConversations();
}
