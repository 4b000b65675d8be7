// Stand-in for chatkit's DialogsList view (com.stfalcon.chatkit, not served on Maven Central).
package com.stfalcon.chatkit.dialogs

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The conversation list: a vertical RecyclerView that shows a [DialogsListAdapter].
 */
class DialogsList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    init {
        // Unlike chatkit, its own style attributes go unread here.
        layoutManager = LinearLayoutManager(context)
    }
}
