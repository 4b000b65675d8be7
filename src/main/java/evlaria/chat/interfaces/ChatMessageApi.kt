/*
 * Declares the blocking server calls for messages: fetching all messages of a conversation, or
 * those after or before a date, and sending a batch of messages.
 */
package evlaria.chat.interfaces

import androidx.annotation.WorkerThread
import evlaria.chat.models.ChatMessage
import java.util.Date

interface ChatMessageApi {

    @WorkerThread
    fun fetchAllMessages(conversationId: Long): Collection<ChatMessage>?

    @WorkerThread
    fun fetchMessagesAfter(conversationId: Long, date: Date): Collection<ChatMessage>?

    @WorkerThread
    fun fetchMessagesBefore(conversationId: Long, date: Date): Collection<ChatMessage>?

    @WorkerThread
    fun sendMessages(messages: Collection<ChatMessage>): Collection<ChatMessage>?

}
