// Stand-in for chatkit's ViewHolder (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.commons

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that binds one item itself.
 */
abstract class ViewHolder<DATA>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun onBind(data: DATA)
}
