package evlaria.chat.managers

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import evlaria.chat.interfaces.ChatConversationApi
import evlaria.chat.interfaces.ChatConversationProvider
import evlaria.chat.interfaces.ChatConversationStorage
import evlaria.chat.interfaces.ChatUserDataStore
import evlaria.chat.interfaces.ChatUserProvider
import evlaria.chat.models.ChatConversation
import evlaria.chat.models.ChatMessage
import evlaria.chat.result_receivers.ConversationResult
import evlaria.chat.result_receivers.ConversationsResultReceiver
import evlaria.content.ResultCallback
import evlaria.content.tasks.TaskListChangedListener
import evlaria.logging.BringgLog
import evlaria.models.tasks.Task
import evlaria.notifications.OnTaskRemovedListener
import evlaria.providers.TaskProvider
import evlaria.util.Executors
import evlaria.util.SortDirection
import evlaria.util.annotations.Mockable
import evlaria.chat.enums.error.DataAccessRequestError

import java.util.concurrent.ConcurrentHashMap
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.HashSet

//this is our internal keeper for conversations.
@Mockable
internal class ChatConversationDataProvider(private val taskProvider: TaskProvider,
                                            private val userProvider: ChatUserProvider,
                                            private val userDataStore: ChatUserDataStore,
                                            private val messageProvider: ChatMessagesDataProvider,
                                            private val storage: ChatConversationStorage,
                                            private val api: ChatConversationApi,
                                            private val executors: Executors) : ChatConversationProvider, OnTaskRemovedListener, TaskListChangedListener {

    private val logTag = "ChatConversationProvider"

    private var conversationMap: MutableMap<Long, ChatConversation> = ConcurrentHashMap()
    private val taskConversationMap: MutableMap<Long, ChatConversation> = ConcurrentHashMap()
    private val pageSizes = HashMap<Int, Int>()

    private val conversationMapLiveData = MutableLiveData<Map<Long, ChatConversation>>(emptyMap())
    private val unreadConversationsLiveData = MutableLiveData<Map<ChatConversation, Collection<ChatMessage>>>(emptyMap())
    private val conversationListLiveData: LiveData<List<ChatConversation>> =
            Transformations.map(conversationMapLiveData, SortedConversationsMapper)

    private object SortedConversationsMapper : Function<Map<Long, ChatConversation>, List<ChatConversation>> {
        override fun apply(input: Map<Long, ChatConversation>): List<ChatConversation> =
                Collections.unmodifiableList(ChatConversation.sortConversations(ArrayList(input.values),
                        SortDirection.DESCENDING))
    }

    private val taskConversationResults = HashMap<Long, MutableLiveData<ConversationResult>>()

    //called on start of chat lib
    fun initConversations(teamIds: Collection<Long>) {
        pageSizes.clear()
        //start fetching dispatchers conversations for each team
        for (teamId in teamIds) {
            if (teamId == 0L) {
                BringgLog.warn(logTag,
                        "ignoring create chat conversation with dispatchers for team id [0]")
                continue
            }
            executors.network().execute(FetchTeamConversationsTask(this, teamId))
        }

        //start fetching first page of conversations from remote server
        fetchConversationPage(0, InitFirstPageReceiver(this))
    }

    fun clear() {
        pageSizes.clear()
        conversationMap.clear()
        notifyConversationsChanged()
    }

    //live data that emits a sorted collection of all known conversations
    fun conversations(): LiveData<List<ChatConversation>> {
        return conversationListLiveData
    }

    //syncs the first page of locally stored conversations with the remote server
    fun fetchNewConversationsFromServer() {
        executors.disk().execute(object: Runnable {
            override fun run() {
                val conversations = storage.getConversations(0)
                executors.network().execute(SyncFirstPageTask(this@ChatConversationDataProvider, conversations))
            }
        })
    }

    //loads a page of conversations - from remote if its size is unknown, otherwise from DB
    fun loadConversationPage(page: Int) {
        val pageSize = pageSizes.get(page)
        if (pageSize == null) {
            executors.network().execute(FetchConversationsTask(this, page, null))
        } else {
            //page exists on local storage - fetch from DB
            executors.disk().execute(LoadConversationPageTask(this, page))
        }
    }

    override fun taskConversation(taskId: Long): LiveData<ConversationResult> {
        var result = taskConversationResults[taskId]

        if (result == null) {
            result = MutableLiveData<ConversationResult>(
                    ConversationResult(ConversationResult.CreateConversationState.CREATING))
        }
        taskConversationResults[taskId] = result

        //table of task conversations
        val conversation = taskConversationMap[taskId]
        if (conversation == null) {
            //task conversation not found in table - search local storage
            executors.disk().execute(object: Runnable {
                override fun run() {
                    val storageConversation = storage.getTaskConversation(taskId)
                    if (storageConversation != null) {
                        //found it in local db - set as convo
                        conversationMap[storageConversation.id] = storageConversation
                        userDataStore.populate(storageConversation,
                                UpdateConversationCallback(this@ChatConversationDataProvider))
                    } else {
                        //conversation not found locally - attempt fetch from server
                        executors.network().execute(
                                FetchTaskConversationTask(this@ChatConversationDataProvider, taskId))
                    }
                }
            })
        } else {
            //local cache has task conversation - set as result
            result.postValue(ConversationResult(conversation))
        }
        return result
    }

    override fun syncConversations(conversationIds: Collection<Long>) {
        executors.network().execute(object: Runnable {
            override fun run() {

                for (conversationId in conversationIds) {
                    val conversation = api.fetchConversation(conversationId)
                    if (conversation == null) {
                        BringgLog.error(logTag, "error fetching conversation [$conversationId] after conversation message sync")
                        return
                    }

                    storeConversation(conversation)
                }
            }
        })
    }

    //populates the users of a single conversation and stores it
    fun storeConversation(conversation: ChatConversation) {
        userDataStore.populateConversationUsers(listOf(conversation),
                StoreConversationsCallback(this, null))
    }

    fun onNewLocalUserMessage(message: ChatMessage) {
        message.setUser(userProvider.localUser)
        val conversation = conversationMap[message.conversationId]
        if (conversation == null) {
            // conversation not found locally
            BringgLog.error(logTag,
                    "error updating conversation for message event - conversation not found locally, message=$message")
            return
        }

        conversation.updateUnreadCount(message.date, emptyList())
        //set message as last message event if relevant
        updateLastMessage(conversation, message)
    }

    fun onMessageEvent(message: ChatMessage) {
        //update conversation map by deriving the new conversation map entry
        //from the last message contained
        val conversation = conversationMap[message.conversationId]
        if (conversation == null) {
            // conversation not found locally
            BringgLog.error(logTag,
                    "error updating conversation for message event - conversation not found locally, message=$message")
            return
        }

        updateLastMessage(conversation, message)
        storeConversation(conversation)
    }

    override fun onLocalUserMessageStateChanged(message: ChatMessage) {
        //update conversation map by deriving the new conversation map entry
        //from the last message contained
        val conversation = conversationMap[message.conversationId]
        if (conversation == null) {
            // conversation not found locally
            BringgLog.error(logTag,
                    "error updating conversation for message event - conversation not found locally, message=$message")
            return
        }

        val lastMessage = conversation.lastMessage
        if (lastMessage?.id == message.id) {
            updateLastMessage(conversation, message)
        }
    }

    fun onMessageRead(conversationId: Long, timestamp: Date) {
        val conversation = conversationMap[conversationId]
        if (conversation == null) {
            // conversation not found locally
            BringgLog.error(logTag,
                    "ignoring read message with conversationId=$conversationId - conversation is not found locally")
            return
        }

        val lastReadDate = conversation.lastReadDate
        if (timestamp.before(lastReadDate)) {
            BringgLog.error(logTag,
                    "ignoring read message with conversationId=$conversationId - conversation already has later last read date=$lastReadDate, requestedDate=$timestamp")
            return
        }

        executors.disk().execute(object: Runnable {
            override fun run() {
                //update db
                conversation.lastReadDate = timestamp
                storage.storeConversations(listOf(conversation))

                //update map and notify
                conversationMap[conversationId] = storage.updateLastMessageRead(conversation.id, timestamp) ?: conversation

                notifyConversationsChanged()
            }
        })

        executors.network().execute(object: Runnable {
            override fun run() {
                api.onMessageRead(conversationId, timestamp)
            }
        })
    }

    fun onRemoveConversationEvent(conversationId: Long): Boolean {
        executors.disk().execute(object: Runnable {
            override fun run() {
                storage.deleteConversation(conversationId)
            }
        })
        if (conversationMap.remove(conversationId) != null) {
            notifyConversationsChanged()
            return true
        }
        return false
    }

    fun getFirstMessageDate(conversationId: Long): Date? {
        val conversation = conversationMap[conversationId]
        if (conversation != null) {
            return conversation.firstMessageDate
        }
        return null
    }

    fun getLastReadDate(conversationId: Long): Date? {
        val conversation = conversationMap[conversationId]
        if (conversation != null) {
            return conversation.lastReadDate
        }
        return null
    }

    fun fetchConversationPage(page: Int, receiver: ConversationsResultReceiver) {
        executors.network().execute(FetchConversationsTask(this, page, receiver))
    }

    fun onConversationEvent(conversation: ChatConversation) {
        storeConversation(conversation)
    }

    private fun updateLastMessage(conversation: ChatConversation, message: ChatMessage) {
        //message has changed. if message is still the last - reset it
        //to emit new event
        if (conversation.lastMessage == message) {
            conversationMap[conversation.id] = conversation
            notifyConversationsChanged()
            return
        }

        val lastMessageDate = conversation.lastMessageDate
        if (lastMessageDate != null && !lastMessageDate.before(message.date)) {
            //will not update conversation - last message sent is newer than new event
            return
        }

        conversation.setLastMessage(message)

        if (message.userId == userProvider.userId
                && conversation.lastReadDate != message.date) {
            //local user's own message - mark it as read
            conversation.lastReadDate = message.date
        }

        executors.disk().execute(object : Runnable {
            override fun run() {
                storage.storeConversations(listOf(conversation))
            }
        })
        conversationMap[conversation.id] = conversation
        //notify of change
        notifyConversationsChanged()
    }

    private fun notifyConversationsChanged() {
        val ids = HashSet<Long>()
        //filter out conversations associated with tasks missing in task provider
        for (conversation in conversationMap.values) {
            val taskId = conversation.taskId
            if (taskId == null) {
                continue
            }
            if (taskProvider.containsTask(taskId)) {
                //task known - add conversation to table
                taskConversationMap[taskId] = conversation
            } else {
                //task not found in provider - filter out this conversation
                BringgLog.info(logTag,
                        "filtering task conversation for taskId=$taskId - task not found locally")
                ids.add(conversation.id)
            }
        }

        //remove all filtered conversations after iterating
        conversationMap.keys.removeAll(ids)

        conversationMapLiveData.postValue(conversationMap)

        //update task live data
        for (entry in taskConversationResults.entries) {
            val taskId = entry.key
            val resultParent = entry.value

            val conversation = taskConversationMap[taskId]
            if (conversation != null) {
                resultParent.postValue(ConversationResult(conversation))
            }
        }

        //trigger unread message conversations mapping task
        executors.disk().execute(object: Runnable {
            override fun run() {
                if (conversationMap.values.any({it.unreadCount > 0})) {
                    unreadConversationsLiveData.
                            postValue(storage.getUnreadMessages())
                } else {
                    unreadConversationsLiveData.postValue(emptyMap())
                }
            }
        })
    }

    private class FetchConversationsTask(private val provider: ChatConversationDataProvider,
                                         private val page: Int,
                                         private val receiver: ConversationsResultReceiver?) : Runnable {
        override fun run() {
            BringgLog.info(provider.logTag,
                    "fetching task conversation page=${page + 1}")
            val conversations = provider.api.fetchConversations(page + 1)

            if (conversations == null) {
                BringgLog.error(provider.logTag,
                        "chat conversation request returned no data")
                receiver?.onError(DataAccessRequestError.ERROR_FETCHING_CONVERSATIONS)
                return
            }

            //keep page size perception
            provider.pageSizes[page] = conversations.size

            //populate user + send results to callback
            provider.userDataStore.populateConversationUsers(
                    conversations, StoreConversationsCallback(provider, receiver))
        }
    }

    /**
     * fetches a task conversation from remote and stores it.
     */
    private class FetchTaskConversationTask(private val provider: ChatConversationDataProvider,
                                            private val taskId: Long) : Runnable {
        override fun run() {
            //find conversation on remote
            val conversation = provider.api.createTaskConversation(taskId)
            if (conversation == null) {
                BringgLog.info(provider.logTag,
                        "error fetching task conversation from server for taskId=$taskId")
                return
            }

            //store new conversation to disk and to memory
            provider.storeConversation(conversation)
        }
    }

    private class UpdateConversationCallback(private val provider: ChatConversationDataProvider)
                : ResultCallback<ChatConversation> {
        override fun onResult(result: ChatConversation) {
            provider.conversationMap[result.id] = result
            provider.notifyConversationsChanged()
        }
    }

    private class FetchTeamConversationsTask(private val provider: ChatConversationDataProvider,
                                             private val teamId: Long) : Runnable {
        override fun run() {
            //find conversation on remote
            val teamConversation = provider.api.createDispatcherConversation(teamId)
            if (teamConversation == null) {
                BringgLog.info(provider.logTag,
                        "error fetching dispatchers conversation from server for teamId=$teamId")
                return
            }
            //store the new conversation
            provider.storeConversation(teamConversation)
        }
    }

    private class LoadFirstPageFromDbTask(private val provider: ChatConversationDataProvider) : Runnable {
        override fun run() {
            //load page of conversation from DB
            val conversationsFromDb = provider.storage.getConversations(0)
            //populate users and add conversations to conversation map
            provider.userDataStore.populateConversationUsers(conversationsFromDb,
                    OnConversationsChangedCallback(provider))
        }
    }

    private class LoadConversationPageTask(private val provider: ChatConversationDataProvider,
                                           private val page: Int) : Runnable {
        override fun run() {
            //load page of conversation from DB
            val conversationsFromDb = provider.storage.getConversations(page)
            //populate users and add conversations to conversation map
            provider.userDataStore.populateConversationUsers(conversationsFromDb,
                    OnConversationsChangedCallback(provider))
        }
    }

    /**
     * fetches the first conversation page from remote and stores conversations missing locally.
     */
    private class SyncFirstPageTask(private val provider: ChatConversationDataProvider,
                                    private val localConversations: Collection<ChatConversation>) : Runnable {
        override fun run() {
            val conversations = provider.api.fetchConversations(1) ?: return
            val localIds = localConversations.map { it.id }.toHashSet()
            val newConversations = conversations.filter { !localIds.contains(it.id) }
            if (newConversations.isNotEmpty()) {
                provider.userDataStore.populateConversationUsers(newConversations,
                        StoreConversationsCallback(provider, null))
            }
        }
    }

    /**
     * recalculates the unread count of a conversation from the unread messages in DB.
     */
    private class RefreshUnreadCountTask(private val provider: ChatConversationDataProvider,
                                         private val conversation: ChatConversation) : Runnable {
        override fun run() {
            val unreadMessages = provider.storage.getUnreadMessages()[conversation]
            conversation.updateUnreadCount(conversation.lastReadDate, unreadMessages?.toList() ?: emptyList())
            provider.notifyConversationsChanged()
        }
    }

    private class InitFirstPageReceiver(private val provider: ChatConversationDataProvider) :
            ConversationsResultReceiver {
        override fun onError(error: DataAccessRequestError) {
            BringgLog.error(provider.logTag,
                    "error fetching conversations from remote when initialized, error=$error")
            //will attempt to fetch data from database when remote server fails
            provider.executors.disk().execute(LoadFirstPageFromDbTask(provider))
        }

        override fun onResult(data: Collection<ChatConversation>) {
            BringgLog.info(provider.logTag,
                    "chat first page fetched from server on chat start, conversationCount=" + data.size)
        }
    }

    private class StoreConversationsCallback(private val provider: ChatConversationDataProvider,
                                             private val receiver: ConversationsResultReceiver?)
                : ResultCallback<Collection<ChatConversation>> {

        override fun onResult(result: Collection<ChatConversation>) {
            //store to disk with best efforts
            provider.executors.disk().execute(object : Runnable {
                override fun run() {
                    provider.storage.storeConversations(result)
                }
            })

            //commit state change - this will trigger sending all required updates
            provider.userDataStore.populateConversationUsers(result,
                    OnConversationsChangedCallback(provider))

            //send results to receiver
            receiver?.onResult(result)
        }
    }

    private class OnConversationsChangedCallback(private val provider: ChatConversationDataProvider)
                : ResultCallback<Collection<ChatConversation>> {
        override fun onResult(result: Collection<ChatConversation>) {
            for (conversation in result) {
                val id = conversation.id
                //assess if new conversation to report as new event
                val isNewConversation = !provider.conversationMap.containsKey(id)
                provider.conversationMap[id] = conversation

                val lastMessage = conversation.lastMessage
                if (lastMessage != null) {
                    provider.messageProvider.onNewMessageEvent(lastMessage,
                            HandleLastMessageCallback(provider, lastMessage, conversation,
                                    isNewConversation, id))
                }
            }
            provider.notifyConversationsChanged()
        }
    }

    private class HandleLastMessageCallback(private val provider: ChatConversationDataProvider,
                                            private val message: ChatMessage,
                                            private val conversation: ChatConversation,
                                            private val isNewConversation: Boolean,
                                            private val conversationId: Long)
                : ResultCallback<ChatMessage?> {
        override fun onResult(result: ChatMessage?) {
            if (result == null) {
                BringgLog.error(provider.logTag,
                        "error storing chat message in db, $message")
            }

            // commit conversation change and notify listeners
            provider.updateLastMessage(conversation, message)

            //set unread counter
            provider.executors.disk().execute(RefreshUnreadCountTask(provider, conversation))

            if (isNewConversation) {
                // new conversation - fetch its last messages
                provider.messageProvider.fetchLastMessages(conversationId, null)
            }
        }
    }

    override fun onTaskListChanged(taskMap: Map<Long, Task>) {
        //sync task conversations
        executors.disk().execute(object: Runnable {
            override fun run() {
                for (taskId in taskMap.keys) {
                    if (taskConversationMap.containsKey(taskId)) {
                        continue
                    }

                    //search local storage for conversation
                    val conversation = storage.getTaskConversation(taskId)
                    if (conversation == null) {
                        //conversation not stored locally - skipping
                        continue
                    }

                    //conversation stored locally but not in memory - fetch it from remote
                    executors.network().execute(FetchTaskConversationTask(this@ChatConversationDataProvider, taskId))
                }
            }
        })
    }

    /**
     * filter out conversations related to removed tasks.
     */
    override fun onTasksRemoved(taskIds: Collection<Long>) {
        taskConversationMap.keys.removeAll(taskIds)
        conversationMap.values.removeAll { conversation ->
            conversation.taskId?.let { taskIds.contains(it) } == true
        }
        notifyConversationsChanged()
    }

    fun unreadConversations(): LiveData<Map<ChatConversation, Collection<ChatMessage>>> {
        return unreadConversationsLiveData
    }
}
