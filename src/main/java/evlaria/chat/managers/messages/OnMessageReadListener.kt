/*
 * Callback taking a conversation id and a read timestamp.
 */
package evlaria.chat.managers.messages

import java.util.Date

interface OnMessageReadListener {
    fun onMessageRead(conversationId: Long, timestamp: Date)
}
