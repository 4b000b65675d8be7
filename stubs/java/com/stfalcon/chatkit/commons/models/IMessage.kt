// Stand-in for chatkit's IMessage (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons.models

import java.util.Date

/**
 * One chat message: who sent it, its text and when it was created.
 */
interface IMessage {
    val id: String
    val text: String?
    val user: IUser
    val createdAt: Date
}
