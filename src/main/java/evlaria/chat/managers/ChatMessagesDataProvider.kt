/*
 * Loads, caches and sends chat messages per conversation. Reads check disk storage first and fall
 * back to the network API. Fetched or received messages are marked SYNCED_TO_SERVER and written to
 * storage on the disk executor. Messages with no author get their users filled in by the user data
 * store, then they are merged into the matching ConversationMessageData holder before the receiver
 * hears of them. Sending marks messages SENDING, upserts and stores them, then posts them on the
 * network executor. On success it retries every stored unsent message; on failure it marks
 * FAILED_SENDING. The conversations map is shared by calling threads and executor tasks.
 */
package evlaria.chat.managers

import androidx.lifecycle.LiveData
import evlaria.chat.enums.ChatMessageState
import evlaria.chat.enums.error.DataAccessRequestError
import evlaria.chat.interfaces.ChatConversationProvider
import evlaria.chat.interfaces.ChatMessageApi
import evlaria.chat.interfaces.ChatMessageProvider
import evlaria.chat.interfaces.ChatMessageStorage
import evlaria.chat.interfaces.ChatUserDataStore
import evlaria.chat.interfaces.ChatUserProvider
import evlaria.chat.managers.messages.ConversationMessageData
import evlaria.chat.managers.messages.OnMessageReadListener
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.MessagesResultReceiver
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog
import evlaria.util.Executors
import evlaria.util.annotations.Mockable
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedList

@Mockable
class ChatMessagesDataProvider(
        private val userProvider: ChatUserProvider,
        private val userDataStore: ChatUserDataStore,
        private val storage: ChatMessageStorage,
        private val api: ChatMessageApi,
        private val executors: Executors
) : ChatMessageProvider {

    /**
     * Holders keyed by conversation id. Entries are added only in messages() and never removed, so
     * upserts for any other conversation are dropped.
     */
    private val conversations = HashMap<Long, ConversationMessageData>()

    /**
     * A null collection means the fetch failed and becomes an error. An empty one is passed on
     * without storing. Otherwise each message object is changed in place, queued for storage and
     * sent to populateUsersAndDeliver. Storage and delivery run independently, so a receiver can
     * see messages before they reach disk.
     */
    private fun deliverMessages(
            messages: Collection<ChatMessage>?,
            resultReceiver: MessagesResultReceiver?
    ) {
        if (messages == null) {
            resultReceiver?.onError(DataAccessRequestError.ERROR_FETCHING_MESSAGES)
        } else if (messages.isEmpty()) {
            resultReceiver?.onResult(messages)
        } else {
            // The state is set before the disk task is queued, so the stored messages carry
            // SYNCED_TO_SERVER.
            messages.forEach { message -> message.state = ChatMessageState.SYNCED_TO_SERVER }
            storeMessagesAsync(messages)
            populateUsersAndDeliver(messages, resultReceiver)
        }
    }

    private fun storeMessagesAsync(messages: Collection<ChatMessage>) {
        executors.disk().execute {
            storage.storeMessages(messages)
        }
    }

    private fun populateUsersAndDeliver(
            messages: Collection<ChatMessage>,
            resultReceiver: MessagesResultReceiver?
    ) {
        // One author-less message is enough to send the whole collection to the user data store.
        // Upsert and delivery then run inside its callback rather than on the current thread.
        val noUserMessage = messages.firstOrNull { it.author == null }
        if (noUserMessage != null) {
            userDataStore.populateMessageUsers(messages, object : ResultCallback<Collection<ChatMessage>> {
                override fun onResult(data: Collection<ChatMessage>) {
                    upsertConversationMessages(data)
                    resultReceiver?.onResult(data)
                }
            })
        } else {
            upsertConversationMessages(messages)
            resultReceiver?.onResult(messages)
        }
    }

    /**
     * Empties each holder but keeps the map entries, so later upserts still reach them.
     */
    fun clear() {
        conversations.values.forEach {
            it.clear()
        }
    }

    /**
     * Groups messages by conversation before upserting. For example, messages a(1), b(2), c(1)
     * become {1: [a, c], 2: [b]}, and each holder gets one upsert call. The outer check skips the
     * grouping entirely when no holder exists.
     */
    private fun upsertConversationMessages(messages: Collection<ChatMessage>) {
        if (conversations.isNotEmpty()) {
            val conversationsWithMessages = HashMap<Long, LinkedList<ChatMessage>>()
            messages.forEach {
                val messagesList = conversationsWithMessages[it.conversationId] ?: LinkedList()
                messagesList.add(it)
                conversationsWithMessages[it.conversationId] = messagesList
            }
            for ((conversationId, messagesList) in conversationsWithMessages) {
                val conversationData = conversations[conversationId]
                conversationData?.upsert(messagesList)
            }
        }
    }

    /**
     * Goes straight to the API for messages before the current time, bypassing storage.
     */
    override fun fetchLastMessages(conversationId: Long, resultReceiver: MessagesResultReceiver?) {
        executors.network().execute {
            val messages = api.fetchMessagesBefore(conversationId, Date())
            deliverMessages(messages, resultReceiver)
        }
    }

    override fun getMessagesBefore(conversationId: Long, date: Date, resultReceiver: MessagesResultReceiver) {
        executors.disk().execute(MessagesBeforeTask(conversationId, date, resultReceiver))
    }

    fun loadMore(conversationId: Long) {
        conversations[conversationId]?.loadMore()
    }

    /**
     * The timestamps and listener are used only when the holder is first created; later calls for
     * the same id ignore them. Every call starts a fresh load from now, with the holder as the
     * receiver.
     */
    override fun messages(conversationId: Long, firstMessageTimestamp: Date?, lastReadTimestamp: Date?, onMessageReadListener: OnMessageReadListener): LiveData<List<ChatMessage>> {
        var conversationData = conversations[conversationId]

        if (conversationData == null) {
            conversationData = ConversationMessageData(conversationId, firstMessageTimestamp, lastReadTimestamp, onMessageReadListener, this)
            conversations[conversationId] = conversationData
        }

        getMessagesBefore(conversationId, Date(), conversationData)

        return conversationData.messages
    }

    /**
     * Maps the collection result back to a single message. An error yields null; success yields
     * the first delivered element, which may be the user-populated copy.
     */
    override fun onNewMessageEvent(message: ChatMessage, callback: ResultCallback<ChatMessage?>) {
        deliverMessages(listOf(message), object : MessagesResultReceiver {
            override fun onError(error: DataAccessRequestError) {
                callback.onResult(null)
            }

            override fun onResult(data: Collection<ChatMessage>) {
                callback.onResult(data.firstOrNull())
            }

        })
    }

    override fun sendMessage(message: ChatMessage, conversationProvider: ChatConversationProvider) {
        // set state as SENDING and save to disk
        message.setUser(userProvider.localUser)
        // The message is upserted and stored as SENDING before any network work, so the UI and
        // disk show it immediately.
        message.state = ChatMessageState.SENDING
        val messages = listOf(message)
        upsertConversationMessages(messages)
        storeMessagesAsync(messages)

        conversationProvider.onLocalUserMessageStateChanged(message)

        // now send to API
        executors.network().execute {
            val result = api.sendMessages(messages)
            // A null or empty response counts as failure. The message is re-upserted with
            // FAILED_SENDING and stored again, so disk holds the failure state.
            if (result == null || result.isEmpty()) {
                message.state = ChatMessageState.FAILED_SENDING
                populateUsersAndDeliver(messages, null)
                executors.disk().execute {
                    storage.storeMessages(messages)
                }
            } else {
                // The server's returned messages are delivered as synced, then storage is swept
                // for other unsent messages.
                deliverMessages(result, null)
                sendUnsentMessages(conversationProvider)
            }
        }

        // Runs right after the network task is queued, not after it finishes.
        conversationProvider.onLocalUserMessageStateChanged(message)
    }

    /**
     * Reads unsent messages from storage on the calling thread. It sorts them by client timestamp
     * so the whole batch goes out in creation order, and marks each SENDING before the request.
     */
    fun sendUnsentMessages(conversationProvider: ChatConversationProvider) {
        val unSentMessages = storage.unSentMessages
        if (unSentMessages.isEmpty()) {
            return
        }
        val sortedMessages = unSentMessages.sortedBy { it.clientTimestamp }
        sortedMessages.forEach { message ->
            message.state = ChatMessageState.SENDING
            message.setUser(userProvider.localUser)
            conversationProvider.onLocalUserMessageStateChanged(message)
        }

        upsertConversationMessages(sortedMessages)

        executors.network().execute {
            val sentMessages = api.sendMessages(sortedMessages) ?: listOf()
            if (sentMessages.isNotEmpty()) {
                deliverMessages(sentMessages, null)
                sentMessages.forEach {
                    conversationProvider.onLocalUserMessageStateChanged(it)
                }
                conversationProvider.syncConversations(sentMessages.map { it.conversationId }.toHashSet())
            }

            // minus drops elements equal to any in sentMessages, so which local messages count as
            // failed depends on ChatMessage equality.
            val failedMessages = sortedMessages.minus(sentMessages)
            if (failedMessages.isNotEmpty()) {
                failedMessages.forEach {
                    it.state = ChatMessageState.FAILED_SENDING
                }
                populateUsersAndDeliver(failedMessages, null)
                failedMessages.forEach {
                    conversationProvider.onLocalUserMessageStateChanged(it)
                }

                // Keeps the earliest failed client timestamp per conversation. For example,
                // failures in conversation 5 at 10:05 and 10:02 leave 10:02.
                val conversationIdToMinimalDate = HashMap<Long, Date>()
                failedMessages.forEach {
                    val conversationId = it.conversationId
                    val existing = conversationIdToMinimalDate[conversationId]
                    val timestamp = it.clientTimestamp
                    if (existing == null || existing.after(timestamp)) {
                        conversationIdToMinimalDate[conversationId] = timestamp
                    }
                }

                val calendar = GregorianCalendar.getInstance()
                val conversationIdsToSync = HashSet<Long>(conversationIdToMinimalDate.size)
                conversationIdToMinimalDate.forEach {
                    val (conversationId, timestamp) = it

                    // 1 hour before
                    calendar.time = timestamp
                    // For example, 10:02 becomes 09:02, and messages after that are fetched back
                    // from the server.
                    calendar.add(Calendar.HOUR_OF_DAY, -1)

                    val after = calendar.time

                    val messages = api.fetchMessagesAfter(conversationId, after)
                    // A null response is only logged, and that conversation is left out of the
                    // sync set.
                    if (messages == null) {
                        BringgLog.error("ChatMessagesProvider", "got null response when trying to sync conversation [$conversationId] response")
                    } else {
                        deliverMessages(messages, null)
                        conversationIdsToSync.add(conversationId)
                    }
                }
                // Only conversations whose refetch succeeded are synced.
                if (conversationIdsToSync.isNotEmpty()) {
                    conversationProvider.syncConversations(conversationIdsToSync)
                }
            }
        }
    }

    /**
     * Reads storage first. Stored messages go through populateUsersAndDeliver without being stored
     * again. An empty result queues a network fetch with the same id, date and receiver.
     */
    private inner class MessagesBeforeTask(private val conversationId: Long, private val date: Date, private val resultReceiver: MessagesResultReceiver) : Runnable {
        override fun run() {
            val messages = storage.getMessagesBefore(conversationId, date)
            if (messages.isNotEmpty()) {
                populateUsersAndDeliver(messages, resultReceiver)
            } else {
                executors.network().execute(NetworkFetchTask())
            }
        }

        private inner class NetworkFetchTask: Runnable {
            override fun run() {
                val apiMessages = api.fetchMessagesBefore(conversationId, date)

                // A null API result reaches the receiver as ERROR_FETCHING_MESSAGES.
                deliverMessages(apiMessages, resultReceiver)
            }
        }
    }

    companion object
}
