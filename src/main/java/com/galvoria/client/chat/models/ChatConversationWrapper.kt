/*
 * Adapts a ChatConversation to ChatKit's IDialog so a conversation list can display and sort it.
 * Id, photo, unread count and name are read from the wrapped conversation on every access, and the
 * name is resolved through ChatDataLoaderUtil with the task provider. Only the last message is
 * settable, and compareTo uses it to put conversations with the newest activity first.
 */
package com.galvoria.client.chat.models

import com.galvoria.client.chat.data.ChatDataLoaderUtil
import com.stfalcon.chatkit.commons.models.IDialog
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import evlaria.chat.models.ChatConversation
import evlaria.providers.TaskProvider

class ChatConversationWrapper(private val conversation: ChatConversation,
                              private val taskProvider : TaskProvider,
                              users : List<IUser>?,
                              override var lastMessage: IMessage?) : IDialog<IMessage>, Comparable<ChatConversationWrapper> {

    /**
     * A null user list becomes an empty list, so users is never null.
     */
    override val users = users ?: emptyList()
    override val id: String
        get() = "${conversation.id}"
    override val dialogName: String
        get() = ChatDataLoaderUtil.getConversationName(conversation, taskProvider)
    override val dialogPhoto: String?
        get() = conversation.imageURL
    /**
     * Unlike the getters above, taskId and title are copied once when the wrapper is built.
     */
    val taskId : Long? = conversation.taskId
    val title : String? = conversation.title

    override val unreadCount: Int
        get() = conversation.unreadCount

    /**
     * Negating the createdAt comparison puts later messages first. A conversation with no last
     * message sorts after any that has one. Two without messages fall back to string order of ids,
     * so "12" sorts before "9".
     */
    override fun compareTo(other: ChatConversationWrapper): Int{
        val otherMessage = other.lastMessage
        val thisMessage = this.lastMessage
        return when {
            thisMessage == null && otherMessage == null -> id.compareTo(other.id)
            thisMessage != null && otherMessage != null -> return -1 * thisMessage.createdAt.compareTo(otherMessage.createdAt)
            thisMessage == null -> 1
            else -> -1
        }
    }
}
