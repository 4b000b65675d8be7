/*
 * Base inventory row holder that gives each root view one shared id; onDetached does nothing by
 * default.
 */
package com.galvoria.client.ui.adapters.inventory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R

abstract class TaskInventoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun onDetached() {
    }

    init {
        view.id = R.id.inventory_list_item_viewholder_root
    }
}
