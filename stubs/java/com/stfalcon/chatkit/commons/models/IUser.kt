// Stand-in for chatkit's IUser (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons.models

/**
 * A chat participant as the chat lists show it.
 */
interface IUser {
    val id: String
    val name: String
    val avatar: String?
}
