/*
 * Holds home and home-state pairs for a recycler list, rebuilding the whole list from a map on
 * each setItems call and binding each row through HomeStateViewHolder.
 */
package com.galvoria.client.ui.activities.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import evlaria.location.home.HomeStateData
import evlaria.models.Home
import java.util.LinkedList

class HomeStateAdapter : RecyclerView.Adapter<HomeStateViewHolder>() {

    private val items: MutableList<Pair<Home, HomeStateData>> = LinkedList()

    /**
     * Replaces all rows with the map's entries in its iteration order; an empty map empties the
     * list, and every row is redrawn.
     */
    fun setItems(homeHomeStateDataMap: Map<Home, HomeStateData>) {
        this.items.clear()
        homeHomeStateDataMap.forEach {
            this.items.add(Pair(it.key, it.value))
        }
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HomeStateViewHolder, position: Int) = holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeStateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.home_map_home_item, parent, false)
        return HomeStateViewHolder(view)
    }

    override fun getItemCount() = items.size
}
