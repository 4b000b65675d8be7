// Stand-in for chatkit's DialogsListAdapter and its DialogViewHolder (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.dialogs

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.commons.models.IDialog
import java.text.DateFormat
import java.util.Date

/**
 * Lists conversations, one row each with photo, name, last message, its date and the unread count.
 * Rows are built in code and bound by [holderClass], which needs a constructor taking the row view.
 */
open class DialogsListAdapter<DIALOG : IDialog<*>>(
    private val holderClass: Class<out DialogViewHolder<DIALOG>>,
    private val imageLoader: ImageLoader? = null
) : RecyclerView.Adapter<DialogsListAdapter.DialogViewHolder<DIALOG>>() {

    @Suppress("UNCHECKED_CAST")
    constructor(imageLoader: ImageLoader?) :
        this(DialogViewHolder::class.java as Class<out DialogViewHolder<DIALOG>>, imageLoader)

    private val items = ArrayList<DIALOG>()

    /** Formats the last message's date; when it or its answer is null, the holder's own format is used. */
    var datesFormatter: DateFormatter? = null

    /** Replaces all rows. */
    fun setItems(items: List<DIALOG>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder<DIALOG> =
        holderClass.getConstructor(View::class.java).newInstance(createRow(parent))

    override fun onBindViewHolder(holder: DialogViewHolder<DIALOG>, position: Int) {
        holder.imageLoader = imageLoader
        holder.datesFormatter = datesFormatter
        holder.onBind(items[position])
    }

    /**
     * Rows are built in code and their views found by tag, unlike chatkit, which inflates a row
     * layout and finds its views by id.
     */
    private fun createRow(parent: ViewGroup): View {
        val context = parent.context
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        fun text(tag: String) = TextView(context).also { it.tag = tag }
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(text(TAG_NAME).apply { setTypeface(typeface, Typeface.BOLD) })
            addView(text(TAG_LAST_MESSAGE).apply { maxLines = 1 })
        }
        val side = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.END
            addView(text(TAG_DATE))
            addView(text(TAG_BUBBLE))
        }
        return LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(pad, pad, pad, pad)
            gravity = Gravity.CENTER_VERTICAL
            val photoSize = 6 * pad
            addView(ImageView(context).also { it.tag = TAG_PHOTO }, LinearLayout.LayoutParams(photoSize, photoSize))
            addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = pad })
            addView(side)
        }
    }

    /** Turns a date into the text shown for a conversation's last message. */
    fun interface DateFormatter {
        fun format(date: Date): String?
    }

    /**
     * Binds one conversation row. Subclasses may restyle the views after calling [onBind].
     */
    open class DialogViewHolder<DIALOG : IDialog<*>>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField protected val ivAvatar: ImageView = itemView.findViewWithTag(TAG_PHOTO)
        @JvmField protected val tvName: TextView = itemView.findViewWithTag(TAG_NAME)
        @JvmField protected val tvLastMessage: TextView = itemView.findViewWithTag(TAG_LAST_MESSAGE)
        @JvmField protected val tvDate: TextView = itemView.findViewWithTag(TAG_DATE)
        @JvmField protected val tvBubble: TextView = itemView.findViewWithTag(TAG_BUBBLE)
        @JvmField var imageLoader: ImageLoader? = null
        @JvmField var datesFormatter: DateFormatter? = null

        open fun onBind(dialog: DIALOG) {
            tvName.text = dialog.dialogName
            val lastMessage = dialog.lastMessage
            tvLastMessage.text = lastMessage?.text
            tvDate.text = lastMessage?.let { datesFormatter?.format(it.createdAt) ?: getDateString(it.createdAt) }
            tvBubble.text = dialog.unreadCount.toString()
            tvBubble.visibility = if (dialog.unreadCount > 0) View.VISIBLE else View.GONE
            val photo = dialog.dialogPhoto
            val loader = imageLoader
            ivAvatar.visibility = if (photo != null && loader != null) View.VISIBLE else View.GONE
            if (photo != null && loader != null) loader.loadImage(ivAvatar, photo)
        }

        /** The time for a date of today, the date otherwise. */
        protected open fun getDateString(date: Date): String =
            (if (DateUtils.isToday(date.time)) DateFormat.getTimeInstance(DateFormat.SHORT)
            else DateFormat.getDateInstance(DateFormat.SHORT)).format(date)
    }

    private companion object {
        const val TAG_PHOTO = "dialogPhoto"
        const val TAG_NAME = "dialogName"
        const val TAG_LAST_MESSAGE = "dialogLastMessage"
        const val TAG_DATE = "dialogDate"
        const val TAG_BUBBLE = "dialogUnreadBubble"
    }
}
