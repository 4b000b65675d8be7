/*
 * Owns the optional BringgChat instance and decides on each configuration update whether to create
 * it, keep it or post one of several runnables to the main thread. A non-blank database password
 * passed to init is stored and starts the configuration observer. A null or blank one stops that
 * observer and tears chat down. initializeChatIfNeeded checks the in-app messaging flag, then the
 * user id, the auth token and the stored password, before it creates a chat or compares user ids.
 * logoutChat must run on the main thread; it clears the field and the published data store before
 * calling the chat's own logout.
 */
package evlaria.chat

import android.content.Context
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import chat.ChatInitRunnable
import chat.ChatReconnectRunnable
import chat.ChatRefreshRunnable
import chat.ChatRetryRunnable
import chat.ChatSyncRunnable
import chat.StartChatRunnable
import evlaria.account.CredentialsProvider
import evlaria.chat.interfaces.ChatDataStore
import evlaria.chat.managers.BringgChat
import evlaria.configuration.ConfigUpdate
import evlaria.configuration.IConfigChangeNotifier
import evlaria.connection.http.base.BringgHttpRequestExecutor
import evlaria.connection.realtime.BringgRealTimeConnection
import evlaria.content.polling.PollingUserStateProvider
import evlaria.content.tasks.TaskMemoryUpdater
import evlaria.logging.BringgLog
import evlaria.models.configuration.Configuration
import evlaria.providers.TaskProvider
import evlaria.util.Executors
import evlaria.util.Utils
import evlaria.util.annotations.Mockable

/**
 * Used to control the chat connection.
 *
 * Will instantiate the chat instance and tear it down when needed (on auth changes, etc.)
 */
@Mockable
internal open class ChatProvider(val context: Context, private val taskProvider: TaskProvider,
                        val pollingUserStateProvider: PollingUserStateProvider, private val taskMemoryUpdater: TaskMemoryUpdater,
                        val configChangeNotifier: IConfigChangeNotifier,
                        private val realTimeConnection: BringgRealTimeConnection, private val credentialsProvider: CredentialsProvider,
                        private val httpConnectionManager: BringgHttpRequestExecutor, private val executors: Executors) {

    val logTag = "ChatProvider"
    /**
     * Null means no chat exists; only initializeChatIfNeeded assigns it and only logoutChat clears
     * it.
     */
    var chat: BringgChat? = null

    /**
     * Within this class the only value posted here is null, on logout.
     */
    val chatDataStoreLiveData = MutableLiveData<ChatDataStore?>()
    val getChatLiveData: LiveData<ChatDataStore?> = chatDataStoreLiveData

    /**
     * Set by init and cleared by logout; when it is null or blank, initializeChatIfNeeded queues
     * ChatRefreshRunnable instead of creating a chat.
     */
    private var dbPassword: String? = null

    /**
     * Passes team id changes to the current chat, if any; logoutChat unregisters it from the team
     * ids LiveData.
     */
    val teamIdsObserver = Observer<Collection<Long>> {
        chat?.onTeamsChanged(it)
    }

    /**
     * Updates that are null or carry no new configuration are ignored.
     */
    private val configObserver: Observer<ConfigUpdate?> = Observer { configUpdate ->
        configUpdate?.new?.let { initializeChatIfNeeded(it) }
    }

    fun initializeChatIfNeeded(configuration: Configuration) {
        val useInAppMessaging = configuration.useInAppMessaging()
        // Copied to a local so the null checks and the smart cast to chat.userId stay valid even
        // if the field changes.
        val chat = this.chat
        // Example: with messaging disabled and no chat, neither branch matches and nothing is
        // queued.
        if (!useInAppMessaging && chat != null) {
            BringgLog.info(logTag, "executing chat logout - useInAppMessaging=false")
            executors.mainThread().execute(ChatSyncRunnable(this))
        } else if (useInAppMessaging) {
            val userId = credentialsProvider.userId
            // A user id of 0 is treated as no signed-in user.
            if (userId == 0L) {
                BringgLog.info(logTag, "executing chat logout - invalid userId=$userId")
                executors.mainThread().execute(ChatRetryRunnable(this))
            } else if (TextUtils.isEmpty(credentialsProvider.authenticationToken)) {
                BringgLog.info(logTag, "executing chat logout - invalid authToken")
                executors.mainThread().execute(ChatReconnectRunnable(this))
            } else {
                val dbPassword = this.dbPassword
                if (dbPassword.isNullOrBlank()) {
                    BringgLog.info(logTag, "executing chat logout - invalid db")
                    executors.mainThread().execute(ChatRefreshRunnable(this))
                } else if (chat == null) {
                    BringgLog.info(logTag, "initializing chat for userId=$userId")
                    val versionName = Utils.getVersionName(context)
                    val currentHost = httpConnectionManager.currentHost
                    this.chat = BringgChat.newInstance(context, credentialsProvider, taskProvider, pollingUserStateProvider,
                            versionName, dbPassword, currentHost, userId, taskMemoryUpdater, realTimeConnection, executors)
                    executors.mainThread().execute(StartChatRunnable(this, userId))
                } else if (userId != chat.userId) {
                    BringgLog.info(logTag, "executing chat logout - userId changed, chatUser=${chat.userId}, currentUserId=$userId")
                    executors.mainThread().execute(ChatInitRunnable(this, configuration))
                } else {
                    BringgLog.info(logTag, "reusing chat instance for userId=$userId")
                }
            }
        }
    }

    @MainThread
    fun logoutChat(context: Context) {
        // Returns early when there is no chat, so a second call does nothing.
        @Suppress("NAME_SHADOWING") val chat = this.chat ?: return
        BringgLog.info(logTag, "logging out from chat")
        // Cleared before chat.logout, so a later initializeChatIfNeeded sees no chat and builds a
        // new one.
        this.chat = null
        chatDataStoreLiveData.postValue(null)
        configChangeNotifier.teamIdsUpdateLiveData().removeObserver(teamIdsObserver)
        chat.logout(context)
        BringgLog.info(logTag, "chat instance destroyed")
    }

    fun init(dbPass: String?) {
        BringgLog.info(logTag, "chat login state changed, dbPass=" + Utils.getStringHiddenStringValue(dbPass))
        // Null and blank are handled alike: the configuration observer is removed first, then chat
        // is torn down.
        if (dbPass == null || dbPass.isBlank()) {
            configChangeNotifier.configurationUpdateLiveData().removeObserver(configObserver)
            logoutChat(context)
        } else {
            this.dbPassword = dbPass
            configChangeNotifier.configurationUpdateLiveData().observeForever(configObserver)
        }
    }

    fun logout() {
        // The password is cleared at once, but teardown is posted to the main thread to meet
        // logoutChat's @MainThread requirement.
        dbPassword = null
        executors.mainThread().execute { logoutChat(context) }
    }

    fun stopPolling() {
        // Does nothing when there is no chat.
        chat?.stopPolling()
    }
}
