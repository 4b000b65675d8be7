/*
 * Fetches chat users by id in one blocking call that must run off the main thread.
 */
package evlaria.chat.interfaces

import androidx.annotation.WorkerThread
import evlaria.chat.models.ChatUser

/**
 * Blocking server call for chat users; null when the request fails.
 */
interface ChatUserApi {

    @WorkerThread
    fun fetchUsers(users: Collection<Long>): Collection<ChatUser>?

}
