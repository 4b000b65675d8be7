/*
 * Declares the blocking server calls for chat conversations: fetching a page or a single
 * conversation, creating a task or dispatcher conversation, and reporting a read timestamp.
 */
package evlaria.chat.interfaces

import androidx.annotation.WorkerThread
import evlaria.chat.models.ChatConversation
import java.util.Date

interface ChatConversationApi {

    @WorkerThread
    fun fetchConversations(page: Int): Collection<ChatConversation>?

    @WorkerThread
    fun createTaskConversation(taskId: Long): ChatConversation?

    @WorkerThread
    fun createDispatcherConversation(teamId: Long): ChatConversation?

    @WorkerThread
    fun onMessageRead(conversationId: Long, messageTimestamp: Date)

    @WorkerThread
    fun fetchConversation(conversationId: Long): ChatConversation?

}
