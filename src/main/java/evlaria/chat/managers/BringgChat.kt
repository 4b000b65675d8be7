/*
 * Wires chat storage, the HTTP service and the user, message and conversation providers into one
 * object that serves conversation and message LiveData and routes sends and read reports to those
 * providers. newInstance builds everything in dependency order, and the database, HTTP service and
 * executors it creates are handed to all three providers. Construction starts a dedicated handler
 * thread for the connection-state listener. Task, real-time event and connection callbacks are
 * registered only when onTeamsChanged receives a non-empty team list. teardown unregisters them,
 * clears the providers and stops polling, and it runs on logout or on an empty team list.
 */
package evlaria.chat.managers

import android.content.Context
import android.os.HandlerThread
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import evlaria.account.CredentialsProvider
import evlaria.chat.database.ChatDatabase
import evlaria.chat.interfaces.ChatDataStore
import evlaria.chat.managers.messages.OnMessageReadListener
import evlaria.chat.models.ChatConversation
import evlaria.chat.models.ChatMessage
import evlaria.chat.models.LocalChatMessagePayload
import evlaria.chat.network.api.ChatHttpService
import evlaria.chat.network.api.ChatResponseParser
import evlaria.chat.network.api.serialize.ServerTimestampSerializer
import evlaria.chat.result_receivers.ConversationResult
import evlaria.connection.realtime.BringgRealTimeConnection
import evlaria.connection.realtime.api.RealTimeEventListener
import evlaria.content.polling.PollingUserStateProvider
import evlaria.content.tasks.TaskMemoryUpdater
import evlaria.logging.BringgLog
import evlaria.providers.TaskProvider
import evlaria.util.Executors
import chatsync.ChatConnectionStateListener
import chatsync.ChatRealTimeEventListener
import java.util.Date

/**
 * The constructor is internal, so outside this module instances come from newInstance.
 * Implementing OnMessageReadListener lets this object pass itself into messages() and receive read
 * reports back.
 */
class BringgChat internal constructor(pollingUserStateProvider: PollingUserStateProvider,
                                      storage: ChatDatabase,
                                      usersProvider: ChatUsersDataProvider,
                                      conversationsProvider: ChatConversationDataProvider,
                                      messagesProvider: ChatMessagesDataProvider,
                                      taskMemoryUpdater: TaskMemoryUpdater,
                                      realTimeConnection: BringgRealTimeConnection,
                                      gson: Gson) : ChatDataStore, OnMessageReadListener {

    private val database: ChatDatabase
    private val usersProvider: ChatUsersDataProvider
    private val conversationsProvider: ChatConversationDataProvider
    private val messagesProvider: ChatMessagesDataProvider
    private val taskMemoryUpdater: TaskMemoryUpdater
    private val realTimeConnection: BringgRealTimeConnection
    /**
     * Captured once from the users provider at construction and not refreshed afterwards.
     */
    val userId: Long
    private val poller: ChatConnectionStateListener
    private val realTimeEventCallback: ChatRealTimeConnectionEventCallback
    private val realTimeEventListener: RealTimeEventListener

    /**
     * userId is read before usersProvider.init() runs, and the polling thread is started before
     * its looper is taken, because a HandlerThread only has a looper once it is running.
     */
    init {
        this.database = storage
        this.usersProvider = usersProvider
        this.conversationsProvider = conversationsProvider
        this.messagesProvider = messagesProvider
        this.taskMemoryUpdater = taskMemoryUpdater
        this.realTimeConnection = realTimeConnection
        userId = usersProvider.userId
        this.usersProvider.init()
        val thread = HandlerThread("ChatPollingThread")
        thread.start()

        poller = ChatConnectionStateListener(conversationsProvider, pollingUserStateProvider, thread.looper)
        // The callback wraps the poller so real-time connection events reach the same listener
        // that teardown and stopPolling later stop.
        realTimeEventCallback = ChatRealTimeConnectionEventCallback(poller)
        realTimeEventListener = ChatRealTimeEventListener(gson, conversationsProvider)
    }

    /**
     * Undoes each registration made in the non-empty branch of onTeamsChanged, then clears all
     * three providers and stops polling. It leaves the database alone; logout deletes the database
     * while an empty team list only clears its data.
     */
    private fun teardown() {
        taskMemoryUpdater.unRegisterTaskRemovedListener(conversationsProvider)
        taskMemoryUpdater.unRegisterTaskListChangedListener(conversationsProvider)
        realTimeConnection.unRegisterConnectionEventCallback(realTimeEventCallback)
        realTimeConnection.unregisterEventListener(realTimeEventListener)
        conversationsProvider.clear()
        messagesProvider.clear()
        usersProvider.clear()
        poller.stopPolling()
    }

    override fun conversations(): LiveData<List<ChatConversation>> {
        return conversationsProvider.conversations()
    }

    override fun loadConversations(page: Int) {
        conversationsProvider.loadConversationPage(page)
    }

    override fun loadPreviousMessages(conversationId: Long) {
        messagesProvider.loadMore(conversationId)
    }

    /**
     * teardown runs first, so listeners are unregistered and polling is stopped before the
     * database is deleted.
     */
    fun logout(context: Context) {
        teardown()
        database.delete(context)
    }

    /**
     * The first-message and last-read dates come from the conversations provider at call time.
     * Passing this as the listener routes the message provider's read reports back through
     * onMessageRead.
     */
    override fun messages(conversationId: Long): LiveData<List<ChatMessage>> {
        return messagesProvider.messages(
                conversationId,
                conversationsProvider.getFirstMessageDate(conversationId),
                conversationsProvider.getLastReadDate(conversationId),
                this
        )
    }

    /**
     * Forwards read reports from the listener given in messages() to the conversations provider.
     */
    override fun onMessageRead(conversationId: Long, timestamp: Date) {
        conversationsProvider.onMessageRead(conversationId, timestamp)
    }

    /**
     * An empty collection acts as a reset. For example, onTeamsChanged(emptyList()) tears
     * everything down and clears stored data, while onTeamsChanged(listOf(7L)) registers every
     * listener and then calls initConversations with [7]. Each non-empty call registers again
     * without unregistering first.
     */
    fun onTeamsChanged(teamIds: Collection<Long>) {
        if (teamIds.isEmpty()) {
            teardown()
            database.clearAllData()
        } else {
            // Listeners are registered before initConversations, so task and real-time events are
            // already being delivered while conversations for the teams start loading.
            taskMemoryUpdater.registerTaskRemovedListener(conversationsProvider)
            taskMemoryUpdater.registerTaskListChangedListener(conversationsProvider)
            realTimeConnection.registerEventListener(realTimeEventListener)
            realTimeConnection.registerConnectionEventCallback(realTimeEventCallback)
            conversationsProvider.initConversations(teamIds)
        }
    }

    /**
     * Builds the message with the local user id, and the conversations provider learns of it
     * before the send begins. The same message object is given to both and then returned to the
     * caller.
     */
    override fun sendMessage(conversationId: Long, payload: LocalChatMessagePayload): ChatMessage {
        val message = ChatMessage.Builder(conversationId, usersProvider.userId, payload).build()
        conversationsProvider.onNewLocalUserMessage(message)
        sendMessage(message)
        return message
    }

    /**
     * Stops only the poller; task and real-time listeners stay registered.
     */
    fun stopPolling() {
        poller.stopPolling()
    }

    override fun taskConversation(taskId: Long): LiveData<ConversationResult> {
        return conversationsProvider.taskConversation(taskId)
    }

    override fun unreadConversations(): LiveData<Map<ChatConversation, Collection<ChatMessage>>> {
        return conversationsProvider.unreadConversations()
    }

    /**
     * The conversations provider is passed along with the message so the messages provider has it
     * available during the send.
     */
    override fun sendMessage(message: ChatMessage) {
        messagesProvider.sendMessage(message, conversationsProvider)
    }

    companion object {

        /**
         * Builds the dependency graph in order: database, Gson, parser, HTTP service, users
         * provider, messages provider, conversations provider, then the instance itself.
         */
        internal fun newInstance(context: Context,
                        credentialsProvider: CredentialsProvider,
                        taskProvider: TaskProvider,
                        pollingUserStateProvider: PollingUserStateProvider,
                        versionName: String,
                        dbPassword: String,
                        apiUrl: String,
                        userId: Long,
                        taskMemoryUpdater: TaskMemoryUpdater,
                        realTimeConnection: BringgRealTimeConnection,
                        executors: Executors): BringgChat {

            // The database is keyed by userId, so each user gets separate chat storage.
            val database = ChatDatabase(context, userId)
            try {
                database.init(dbPassword)
                // The readable database is opened right away so that a bad password or corrupt
                // file fails inside this try block rather than later.
                database.getReadableDB()
                BringgLog.info("chat", "chat initialized db for userId=$userId")
            } catch (e: Throwable) {
                // The database could not be opened: drop it and create a fresh one
                database.delete(context)
                // This second init runs outside any try block and is not checked with
                // getReadableDB, so if it fails the error propagates out of newInstance.
                database.init(dbPassword)
                BringgLog.nonFatal("ChatDbError", "error creating chat db", e)
            }

            // Dates are read and written in UTC milliseconds form, for example
            // 2020-01-31T13:45:00.123Z, through the UTC ServerTimestampSerializer.
            val gson = GsonBuilder()
                    .registerTypeAdapter(Date::class.java, ServerTimestampSerializer())
                    .create()

            // The parser uses the same Gson instance, so responses are read with the same date
            // adapter.
            val parser = ChatResponseParser(gson)
            // A trailing slash is appended, so an apiUrl ending in "/v1" becomes ".../v1/".
            val baseUrl = "$apiUrl/"
            val chatService = ChatHttpService(
                    baseUrl,
                    credentialsProvider,
                    versionName,
                    parser,
                    context.packageName
            )

            // The users provider is built first because the other two take it twice, once as
            // userDataStore and once as userProvider.
            val usersDataProvider = ChatUsersDataProvider(
                    userId = userId,
                    storage = database,
                    api = chatService,
                    executors = executors
            )

            // The messages provider must exist before the conversations provider, which receives
            // it as messageProvider.
            val messagesDataProvider = ChatMessagesDataProvider(
                    userDataStore = usersDataProvider,
                    userProvider = usersDataProvider,
                    storage = database,
                    api = chatService,
                    executors = executors
            )

            val conversationProvider = ChatConversationDataProvider(
                    taskProvider = taskProvider,
                    userDataStore = usersDataProvider,
                    userProvider = usersDataProvider,
                    messageProvider = messagesDataProvider,
                    storage = database,
                    api = chatService,
                    executors = executors
            )

            // The same Gson instance is passed on so that the real-time event listener created in
            // init parses with the same date adapter.
            return BringgChat(
                    pollingUserStateProvider = pollingUserStateProvider,
                    storage = database,
                    usersProvider = usersDataProvider,
                    conversationsProvider = conversationProvider,
                    messagesProvider = messagesDataProvider,
                    taskMemoryUpdater = taskMemoryUpdater,
                    realTimeConnection = realTimeConnection,
                    gson = gson
            )
        }
    }
}
