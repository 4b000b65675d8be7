package evlaria.chat.managers.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import evlaria.chat.enums.error.DataAccessRequestError
import evlaria.chat.interfaces.ChatMessageProvider
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.MessagesResultReceiver
import evlaria.logging.BringgLog
import evlaria.util.SortDirection

import java.util.Collections
import java.util.Date

internal class ConversationMessageData(
    private val conversationId: Long,
    private var firstMessageDate: Date?,
    private var lastReadTimestamp: Date?,
    private val onMessageReadListener: OnMessageReadListener,
    private val messageProvider: ChatMessageProvider
) : MessagesResultReceiver {

    private var oldestMessageDate: Date? = null
    private val _messages = MutableLiveData<List<ChatMessage>>(listOf())
    private val messagesById: MutableMap<String, ChatMessage> = mutableMapOf()
    val messages: LiveData<List<ChatMessage>> = _messages

    fun clear() {
        messagesById.clear()
        _messages.postValue(listOf())
        oldestMessageDate = null
        lastReadTimestamp = null
    }

    fun loadMore() {
        // True when the oldest loaded date is at or before the known first message date, meaning
        // no older page exists; a null on either side always allows loading.
        val firstMessageAlreadyLoaded = ((firstMessageDate != null)
                && (oldestMessageDate != null)
                && !firstMessageDate!!.before(oldestMessageDate!!))
        if (firstMessageAlreadyLoaded) {
            return
        }

        // With nothing loaded yet, the current time is used so the newest page is requested.
        messageProvider.getMessagesBefore(conversationId, oldestMessageDate ?: Date(), this)
    }

    override fun onError(error: DataAccessRequestError) =
        BringgLog.error("chatData", "get conversation [$conversationId messages returned error=$error")

    override fun onResult(data: Collection<ChatMessage>) {
        BringgLog.info("chatData", "get conversation [$conversationId messages returned ${data.size} messages")

        if (data.isEmpty()) return
        // The provider has already upserted data. firstMessageDate moves back only when the
        // cached messages reach further back than it, using the first element of the ascending
        // sort; nothing is cached after a clear.
        val sorted = ChatMessage.sortMessages(messagesById.values, SortDirection.ASCENDING)
        val oldest = sorted.firstOrNull() ?: return
        if (firstMessageDate != null && oldest.date.before(firstMessageDate!!)) firstMessageDate = oldest.date
    }

    fun upsert(messageList: List<ChatMessage>) {
        if (messageList.isEmpty()) return

        for (message in messageList) {
            messagesById[message.id] = message
        }

        val sorted = ChatMessage.sortMessages(messagesById.values, SortDirection.ASCENDING)
        // In ascending order the last element is the newest, so "last" here is the newest date,
        // and the first element is the oldest; oldestMessageDate only ever moves back to an
        // earlier loaded date.
        val newestMessage = sorted[sorted.size - 1]
        val last = newestMessage.date
        val oldestLoaded = sorted[0].date

        if (oldestMessageDate != null) {
            if (oldestMessageDate!!.after(oldestLoaded)) oldestMessageDate = oldestLoaded
        } else {
            oldestMessageDate = oldestLoaded
        }

        // Read receipts are sent only while something observes the messages, and only when the
        // newest date advances past the last reported one.
        if (_messages.hasActiveObservers()) {
            if (lastReadTimestamp != null) {
                if (lastReadTimestamp!!.before(last)) {
                    lastReadTimestamp = last
                    onMessageReadListener.onMessageRead(newestMessage.conversationId, last)
                }
            } else {
                lastReadTimestamp = last
                onMessageReadListener.onMessageRead(newestMessage.conversationId, last)
            }
        }

        // Observers get a read-only list, so they cannot change the sorted snapshot.
        _messages.postValue(Collections.unmodifiableList(sorted))
    }
}
