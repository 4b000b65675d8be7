/*
 * Message access keyed by conversation id. One-shot loads report to a MessagesResultReceiver,
 * while messages() returns a LiveData that keeps updating while it is observed.
 */
package evlaria.chat.interfaces

import androidx.lifecycle.LiveData
import evlaria.chat.managers.messages.OnMessageReadListener
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.MessagesResultReceiver
import evlaria.content.ResultCallback
import java.util.Date

/**
 * Messages of each conversation: loaded from storage or the server, received from events, and sent.
 */
interface ChatMessageProvider {

    /**
     * The receiver may be null here, unlike in getMessagesBefore, where one is required.
     */
    fun fetchLastMessages(conversationId: Long, resultReceiver: MessagesResultReceiver?)

    /**
     * Loads a page of messages older than the given date.
     */
    fun getMessagesBefore(conversationId: Long, date: Date, resultReceiver: MessagesResultReceiver)

    /**
     * Both timestamps may be null; the listener is passed along for read notifications.
     */
    fun messages(conversationId: Long, firstMessageTimestamp: Date?, lastReadTimestamp: Date?,
                 onMessageReadListener: OnMessageReadListener): LiveData<List<ChatMessage>>

    /**
     * Stores a message that arrived from outside; the callback gets it back, or null on error.
     */
    fun onNewMessageEvent(message: ChatMessage, callback: ResultCallback<ChatMessage?>)

    /**
     * Sending needs the conversation provider as well as the message.
     */
    fun sendMessage(message: ChatMessage, conversationProvider: ChatConversationProvider)
}
