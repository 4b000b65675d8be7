// Stand-in for chatkit's MessagesList view (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.messages

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The message list: a RecyclerView laid out from the bottom, so a [MessagesListAdapter]'s first
 * item (the newest message) sits at the bottom.
 */
class MessagesList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    init {
        // Unlike chatkit, its own style attributes in attrs go unread here.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
    }
}
