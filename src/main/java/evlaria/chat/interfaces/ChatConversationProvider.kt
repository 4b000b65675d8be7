/*
 * Declares the hooks for syncing given conversation ids, reacting to local message state changes,
 * and looking up a task's conversation.
 */
package evlaria.chat.interfaces

import androidx.lifecycle.LiveData
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.ConversationResult

interface ChatConversationProvider {

    fun syncConversations(conversationIds: Collection<Long>)
    fun onLocalUserMessageStateChanged(message: ChatMessage)
    fun taskConversation(taskId: Long): LiveData<ConversationResult>

}
