/*
 * The as? cast yields null for any other holder type, so clear runs only on incoming task rows,
 * and one object can serve every list.
 */
package listeners

import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.ui.adapters.viewholder.IncomingTaskViewHolder

/**
 * Lets a recycled way point row of a free-task alert release its state; other holders are ignored.
 */
object VerifyTaskDetailsListener : RecyclerView.RecyclerListener {
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? IncomingTaskViewHolder)?.clear()
    }
}
