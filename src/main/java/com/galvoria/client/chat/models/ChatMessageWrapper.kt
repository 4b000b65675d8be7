/*
 * Presents a stored ChatMessage to ChatKit as an image-capable message, with the sender supplied
 * by the caller. Text, timestamp and image source are read from the message payload on each
 * access, while the sync flag is captured at construction.
 */
package com.galvoria.client.chat.models

import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.IUser
import com.stfalcon.chatkit.commons.models.MessageContentType
import evlaria.chat.models.ChatMessage
import java.util.Date

data class ChatMessageWrapper (val message: ChatMessage,
                          override val user: IUser)
    : IMessage , MessageContentType.Image, MessageContentType{

    override val id: String
    get() = message.id

    override val text: String?
        get() = message.payload.text


    override val createdAt: Date
        get() = message.clientTimestamp

    /**
     * A nonempty remote URL wins over a local URI. When both are null or empty, null is returned.
     */
    override val imageUrl: String?
        get() {
            return if (!message.payload.imageUrl.isNullOrEmpty()){
                 message.payload.imageUrl
            } else if (!message.payload.imageUri.isNullOrEmpty()){
                message.payload.imageUri
            } else {
                null
            }
        }

    /**
     * This is a snapshot, so a later sync of the message does not change it.
     */
    val isSyncedWithServer: Boolean = message.isSyncedWithServer


    fun shouldRetrySend() : Boolean{
        return message.shouldRetrySend()
    }
}
