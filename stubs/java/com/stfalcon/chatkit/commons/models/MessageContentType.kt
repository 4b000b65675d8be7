// Stand-in for chatkit's MessageContentType (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons.models

/**
 * A message with content beyond its text.
 */
interface MessageContentType : IMessage {

    /**
     * A message that carries an image; a null url means it has none.
     */
    interface Image : MessageContentType {
        val imageUrl: String?
    }
}
