/*
 * Joins the conversation and message stores in one interface and adds two ways to send: from a
 * payload, which returns the message it built, or from a ready message.
 */
package evlaria.chat.interfaces

import evlaria.chat.models.ChatMessage
import evlaria.chat.models.LocalChatMessagePayload

/**
 * The chat as the app sees it: conversations, their messages, and sending a message.
 */
interface ChatDataStore : ChatConversationDataStore, ChatMessageDataStore {

    /**
     * Builds a message of the local user from [payload], shows it in its conversation and sends it.
     */
    fun sendMessage(conversationId: Long, payload: LocalChatMessagePayload): ChatMessage

    fun sendMessage(message: ChatMessage)
}
