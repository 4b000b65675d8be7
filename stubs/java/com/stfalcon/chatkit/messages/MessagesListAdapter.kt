// Stand-in for chatkit's MessagesListAdapter (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.messages

import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.ViewHolder
import com.stfalcon.chatkit.commons.models.IMessage
import com.stfalcon.chatkit.commons.models.MessageContentType

/**
 * Lists messages newest first (shown at the bottom by [MessagesList]). Messages from [senderId]
 * are aligned to the end, others to the start; an image message shows its image through
 * [imageLoader]. A text message from [senderId] goes to the holder that [holders] names, if any.
 */
open class MessagesListAdapter<MESSAGE : IMessage>(
    private val senderId: String,
    private val holders: MessageHolders?,
    private val imageLoader: ImageLoader? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<MESSAGE>()
    private var recyclerView: RecyclerView? = null

    /** Adds a new message as the newest one and, if [scroll], scrolls to it. */
    fun addToStart(message: MESSAGE, scroll: Boolean) {
        // No date header row is inserted when the day changes, unlike chatkit, which adds one
        // between messages of different days.
        items.add(0, message)
        notifyItemInserted(0)
        if (scroll) recyclerView?.scrollToPosition(0)
    }

    /** Adds older messages after the ones shown; [reverse] means they come oldest first. */
    fun addToEnd(messages: List<MESSAGE>, reverse: Boolean) {
        val start = items.size
        items.addAll(if (reverse) messages.asReversed() else messages)
        notifyItemRangeInserted(start, messages.size)
    }

    /** Replaces the message with the same id; false when there is none. */
    fun update(message: MESSAGE): Boolean {
        val index = items.indexOfFirst { it.id == message.id }
        if (index < 0) return false
        items[index] = message
        notifyItemChanged(index)
        return true
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        val message = items[position]
        val outgoingText = message.user.id == senderId && (message as? MessageContentType.Image)?.imageUrl == null
        return if (outgoingText && holders?.outcomingTextHolder != null) OUTGOING_TEXT else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == OUTGOING_TEXT) {
            val row = LayoutInflater.from(parent.context).inflate(holders!!.outcomingTextLayout, parent, false)
            return holders.outcomingTextHolder!!.getDeclaredConstructor(View::class.java, Any::class.java)
                .newInstance(row, holders.outcomingTextPayload)
        }
        // Other rows are built in code with no sender avatar, unlike chatkit, which inflates its
        // own layouts for incoming and outgoing messages and loads an incoming sender's avatar
        // through the image loader.
        val context = parent.context
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        return MessageViewHolder(row, ImageView(context), TextView(context), TextView(context)).apply {
            row.addView(image, LinearLayout.LayoutParams(30 * pad, 20 * pad))
            row.addView(text)
            row.addView(meta)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = items[position]
        if (holder is ViewHolder<*>) return (holder as ViewHolder<MESSAGE>).onBind(message)
        holder as MessageViewHolder
        (holder.itemView as LinearLayout).gravity = if (message.user.id == senderId) Gravity.END else Gravity.START
        holder.text.text = message.text
        holder.text.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.meta.text = message.user.name + " · " +
            DateUtils.formatDateTime(holder.itemView.context, message.createdAt.time, DateUtils.FORMAT_SHOW_TIME)
        val url = (message as? MessageContentType.Image)?.imageUrl
        holder.image.visibility = if (url != null && imageLoader != null) View.VISIBLE else View.GONE
        if (url != null) imageLoader?.loadImage(holder.image, url)
    }

    /** One message row: its image, text, and sender and time. */
    class MessageViewHolder(itemView: View, val image: ImageView, val text: TextView, val meta: TextView) :
        RecyclerView.ViewHolder(itemView)

    private companion object {
        const val OUTGOING_TEXT = 1
    }
}
