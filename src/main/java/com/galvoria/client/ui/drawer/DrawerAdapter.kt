/*
 * Binds sidebar options into list rows and keeps a set of option types that should show a red dot.
 * markRedDot changes that set and rebinds the first row of the matching type, and bind reads the
 * set again. Web-page options take a separate path that uses a remote image for network URLs and a
 * mapped font icon otherwise.
 */
package com.galvoria.client.ui.drawer

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemDrawerBinding
import com.galvoria.client.ui.Views.FontAwesomeTextView
import com.galvoria.client.ui.adapters.BaseRecyclerAdapter
import com.galvoria.client.util.ext.inflater
import com.galvoria.client.util.ext.load
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show

import evlaria.models.configuration.sidemenu.SidebarOption

class DrawerAdapter(listener: (SidebarOption) -> Unit) : BaseRecyclerAdapter<SidebarOption, DrawerAdapter.ViewHolder>(listener = listener) {

    private val redDotTypes = HashSet<SidebarOption.Type>()

    /**
     * Adding or removing a type updates the set first, so the rebind it triggers sees the new
     * state.
     */
    fun markRedDot(type: SidebarOption.Type, mark: Boolean) {
        if (mark) {
            redDotTypes.add(type)
        } else {
            redDotTypes.remove(type)
        }

        // Keeps the first matching position; later rows with the same type are not refreshed here.
        var index = -1
        listItems.forEachIndexed { i, sidebarOption ->
            if (index == -1 && sidebarOption.type == type) {
                index = i
            }
        }

        notifyItemChanged(index)
    }

    override fun generateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ListItemDrawerBinding.inflate(
            parent.inflater(), parent, false))

    inner class ViewHolder(val binding: ListItemDrawerBinding) : BaseRecyclerAdapter.BaseViewHolder<SidebarOption>(binding.root) {

        override fun bind(data: SidebarOption) {
            // Web-page rows return early, so they never set the red dot visibility or the item
            // view id.
            if (data.type == SidebarOption.Type.OPEN_WEB_PAGE) {
                binding.drawerItemText.text = data.data?.title
                // A true result here means an http or https URL, which is loaded into the remote
                // image view.
                if (URLUtil.isNetworkUrl(data.icon)) {
                    binding.drawerItemImage.remove()
                    binding.drawerItemImageRemote.show()
                    binding.drawerItemImageRemote.load(data.icon!!)
                } else {
                    binding.drawerItemImageRemote.remove()
                    binding.drawerItemImage.setText(DrawerResourceMapper.icon(data))
                    binding.drawerItemImage.show()
                }
                return
            }

            // The red dot shows only for types currently flagged through markRedDot.
            binding.drawerItemRedDot.visibility = if (redDotTypes.contains(data.type)) View.VISIBLE else View.GONE
            binding.drawerItemText.text = BringgResources.getString(DrawerResourceMapper.title(data))
            binding.drawerItemImage.setText(DrawerResourceMapper.icon(data))
            binding.drawerItemImage.show()
            // The remote image is hidden explicitly because a recycled holder may last have shown
            // a web-page row.
            binding.drawerItemImageRemote.remove()
            itemView.id = DrawerResourceMapper.id(data)
        }
    }
}
