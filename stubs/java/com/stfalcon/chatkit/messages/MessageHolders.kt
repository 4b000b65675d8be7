// Stand-in for chatkit's MessageHolders (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.messages

import android.view.View
import androidx.annotation.LayoutRes
import com.stfalcon.chatkit.commons.models.IMessage

/**
 * Which holder and layout show the local user's text messages in a [MessagesListAdapter]; the holder
 * is built with the row inflated from the layout and the payload given here.
 */
class MessageHolders {
    internal var outcomingTextHolder: Class<out BaseMessageViewHolder<out IMessage>>? = null
    internal var outcomingTextLayout = 0
    internal var outcomingTextPayload: Any? = null

    fun setOutcomingTextConfig(
        holder: Class<out BaseMessageViewHolder<out IMessage>>,
        @LayoutRes layout: Int,
        payload: Any?
    ): MessageHolders {
        outcomingTextHolder = holder
        outcomingTextLayout = layout
        outcomingTextPayload = payload
        return this
    }

    /** A message row; [payload] is the object given with its holder class. */
    abstract class BaseMessageViewHolder<MESSAGE : IMessage>(itemView: View, val payload: Any?) :
        com.stfalcon.chatkit.commons.ViewHolder<MESSAGE>(itemView)
}
