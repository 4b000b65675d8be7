/*
 * Exposes a ChatUser to ChatKit as an IUser, reading avatar, string id and display name from it on
 * each access.
 */
package com.galvoria.client.chat.models

import com.stfalcon.chatkit.commons.models.IUser
import evlaria.chat.models.ChatUser

data class ChatUserWrapper(val user: ChatUser) : IUser {
    override val avatar: String?
        get() = user.imageUrl

    override val id: String
        get() = "${user.id}"

    override val name: String
        get() = user.displayName
}
