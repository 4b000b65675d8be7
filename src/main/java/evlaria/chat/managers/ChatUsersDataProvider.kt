/*
 * Keeps a concurrent cache of chat users by id, fills it from storage in init, and fetches from
 * the API any requested ids that are not cached or not up to date. Each populate method gathers
 * user ids, calls loadUsers, and in its callback attaches whatever the cache holds, then returns
 * the same objects it was given. Fetches run on the network executor and storage writes run on the
 * disk executor. A callback runs on the caller's thread when nothing needs fetching, and otherwise
 * on the network thread. The local user is set only from an up-to-date user whose id equals
 * userId.
 */
package evlaria.chat.managers

import evlaria.chat.interfaces.ChatUserApi
import evlaria.chat.interfaces.ChatUserDataStore
import evlaria.chat.interfaces.ChatUserProvider
import evlaria.chat.interfaces.ChatUserStorage
import evlaria.chat.models.ChatConversation
import evlaria.chat.models.ChatMessage
import evlaria.chat.models.ChatUser
import evlaria.content.ResultCallback
import evlaria.logging.BringgLog
import evlaria.util.Executors
import evlaria.util.annotations.Mockable

import java.util.concurrent.ConcurrentHashMap

@Mockable
internal open class ChatUsersDataProvider(
    override val userId: Long,
    private val storage: ChatUserStorage,
    private val api: ChatUserApi,
    private val executors: Executors
) : ChatUserProvider, ChatUserDataStore {

    private val tag = "ChatUsersDataProvider"

    private var _localUser: ChatUser? = null

    override val localUser: ChatUser?
        get() = _localUser

    /**
     * A concurrent map, because it is written on the disk and network threads while callers read
     * it.
     */
    private val usersById: MutableMap<Long, ChatUser> = ConcurrentHashMap()

    /**
     * Every id of a conversation that reports missing users is added, including ids already
     * cached, and loadUsers filters those out later; the set removes duplicates across
     * conversations.
     */
    private fun collectMissingUserIds(conversations: Collection<ChatConversation>): Collection<Long> =
        mutableSetOf<Long>().also {
            for (conversation in conversations) {
                if (!conversation.hasMissingUsers()) continue

                it.addAll(conversation.userIds)
            }
        }

    private fun loadUsers(userIds: Collection<Long>, callback: ResultCallback<Collection<ChatUser>>) {
        if (userIds.isEmpty()) {
            callback.onResult(listOf())
            return
        }

        // For example, with ids {1,2,3} and only user 1 cached and up to date, result is {user1}
        // and ids {2,3} are fetched.
        val missingUserIds = userIds.toMutableSet()
        val result = hashSetOf<ChatUser>()

        for (userId in userIds) {
            val user = usersById[userId]
            if (user?.isUpToDate == true) {
                result.add(user)
                missingUserIds.remove(userId)
            }
        }

        if (missingUserIds.isEmpty()) {
            callback.onResult(result)
            return
        }

        executors.network().execute {
            val users = api.fetchUsers(missingUserIds)
            BringgLog.info(tag, "chat users fetched, userIds=${users?.map { it.id }}")
            // On a null or empty fetch, the callback gets only the cached users, and the missing
            // ids stay unresolved.
            if (users.isNullOrEmpty()) {
                callback.onResult(result)
                return@execute
            }

            for (user in users) {
                usersById[user.id] = user

                // Inside this lambda, userId is the class property, because the loop variable is
                // user.
                if ((user.id == userId) && user.isUpToDate) {
                    _localUser = user
                }
            }

            result.addAll(users)

            // The storage write is not awaited, so the callback can run before the users are
            // stored.
            executors.disk().execute {
                storage.storeUsers(users)
            }

            callback.onResult(result)
        }
    }

    private fun attachUsers(conversation: ChatConversation) {
        // With an empty cache there is nothing to attach, so the loop is skipped.
        if (usersById.isEmpty()) return

        for (userId in conversation.userIds) {
            val user = usersById[userId] ?: continue
            conversation.addUser(user)
        }

        val message = conversation.lastMessage ?: return
        attachUser(message)
    }

    open fun clear() = usersById.clear()

    private fun attachUser(message: ChatMessage) {
        if (usersById.isEmpty()) return
        // An author that is not cached is passed as null.
        message.setUser(usersById[message.userId])
    }

    /**
     * Runs entirely on the disk thread: it loads stored users first, then refreshes outdated ones
     * from that thread. With empty storage, only userId is fetched.
     */
    open fun init() {
        executors.disk().execute {
            storage.allUsers.forEach { user ->
                usersById[user.id] = user

                if ((user.id == userId) && user.isUpToDate) {
                    _localUser = user
                }
            }

            val outdatedUserIds = usersById.values
                .filterNot { it.isUpToDate }
                .map { it.id }
                .toHashSet()
                .also { userIds ->
                    if (_localUser?.isUpToDate == true) return@also
                    // The local id is requested whenever no up-to-date local user exists, so the
                    // early return below happens only when every stored user and the local user
                    // are current.
                    userIds.add(userId)
                }
            if (outdatedUserIds.isEmpty()) return@execute

            loadUsers(outdatedUserIds, object : ResultCallback<Collection<ChatUser>> {
                override fun onResult(result: Collection<ChatUser>) =
                    BringgLog.info(tag, "chat users initialized, userIds=${usersById.keys}")
            })
        }
    }

    override fun populate(conversation: ChatConversation, callback: ResultCallback<ChatConversation>) {
        loadUsers(collectMissingUserIds(listOf(conversation)), object : ResultCallback<Collection<ChatUser>> {
            override fun onResult(result: Collection<ChatUser>) {
                attachUsers(conversation)
                callback.onResult(conversation)
            }
        })
    }

    override fun populateConversationUsers(
        conversations: Collection<ChatConversation>,
        callback: ResultCallback<Collection<ChatConversation>>
    ) = loadUsers(collectMissingUserIds(conversations), object : ResultCallback<Collection<ChatUser>> {
        override fun onResult(result: Collection<ChatUser>) {
            if (usersById.isNotEmpty()) {
                for (conversation in conversations) {
                    attachUsers(conversation)
                }
            }
            callback.onResult(conversations)
        }
    })

    override fun populateMessageUsers(
        messages: Collection<ChatMessage>,
        callback: ResultCallback<Collection<ChatMessage>>
    ) {
        val userIds = mutableSetOf<Long>().also {
            for (message in messages) {
                // Messages that already have an author are skipped, so only authorless messages
                // trigger fetches.
                if (message.author != null) continue
                it.add(message.userId)
            }
        }
        loadUsers(userIds, object : ResultCallback<Collection<ChatUser>> {
            override fun onResult(result: Collection<ChatUser>) {
                if (usersById.isNotEmpty()) {
                    for (message in messages) {
                        attachUser(message)
                    }
                }
                callback.onResult(messages)
            }
        })
    }
}
