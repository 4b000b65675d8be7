// Stand-in for chatkit's IDialog (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons.models

/**
 * One conversation in the conversation list, with its last message and unread count.
 */
interface IDialog<MESSAGE : IMessage> {
    val id: String
    val dialogPhoto: String?
    val dialogName: String
    val users: List<IUser>
    var lastMessage: MESSAGE?
    val unreadCount: Int
}
