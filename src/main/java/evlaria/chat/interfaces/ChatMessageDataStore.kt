/*
 * Declares LiveData access to a conversation's messages and loading of earlier ones.
 */
package evlaria.chat.interfaces

import androidx.lifecycle.LiveData
import evlaria.chat.models.ChatMessage

interface ChatMessageDataStore {

    fun messages(conversationId: Long): LiveData<List<ChatMessage>>
    fun loadPreviousMessages(conversationId: Long)

}
