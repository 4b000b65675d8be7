/*
 * Exposes the current user's id and a nullable local chat user.
 */
package evlaria.chat.interfaces

import evlaria.chat.models.ChatUser

interface ChatUserProvider {
    val userId: Long
    val localUser: ChatUser?
}
