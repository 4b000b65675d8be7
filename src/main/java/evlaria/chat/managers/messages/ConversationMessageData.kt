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
        // True when the known first message date is at or before the oldest loaded date, meaning
        // no older page exists; a null on either side always allows loading.
        val firstMessageAlreadyLoaded = ((firstMessageDate != null)
                && (oldestMessageDate != null)
                && (firstMessageDate!!.before(oldestMessageDate!!)
                || (firstMessageDate == oldestMessageDate!!)))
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
        // Note that firstMessageDate is taken from the cached messages, not from the returned
        // data, and uses the last element of the ascending sort.
        val sorted = ChatMessage.sortMessages(messagesById.values, SortDirection.ASCENDING)
        val oldest = sorted[sorted.size - 1]
        firstMessageDate = oldest.date
    }

    fun upsert(messageList: List<ChatMessage>) {
        if (messageList.isEmpty()) return

        for (message in messageList) {
            messagesById[message.id] = message
        }

        val sorted = ChatMessage.sortMessages(messagesById.values, SortDirection.ASCENDING)
        // In ascending order the last element is the newest, so "last" here is the newest date,
        // and oldestMessageDate only ever moves back to it when it is later than every previous
        // value.
        val newestMessage = sorted[sorted.size - 1]
        val last = newestMessage.date

        if (oldestMessageDate != null) {
            if (oldestMessageDate!!.after(last)) oldestMessageDate = last
        } else {
            oldestMessageDate = last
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
