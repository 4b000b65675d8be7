/*
 * Declares the UI-facing conversation reads: a LiveData list of conversations, loading by page, a
 * per-task conversation result, and unread messages grouped by conversation.
 */
package evlaria.chat.interfaces

import androidx.lifecycle.LiveData
import evlaria.chat.models.ChatConversation
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.ConversationResult

interface ChatConversationDataStore {
    fun conversations(): LiveData<List<ChatConversation>>
    fun loadConversations(page: Int)
    fun taskConversation(taskId: Long): LiveData<ConversationResult>
    fun unreadConversations(): LiveData<Map<ChatConversation, Collection<ChatMessage>>>
}
