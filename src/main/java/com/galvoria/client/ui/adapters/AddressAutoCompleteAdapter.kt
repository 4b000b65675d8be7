/*
 * Feeds geocode autocomplete suggestions to a dropdown and shows each result's address text.
 * Results arrive from outside through setData. The Filter does no matching of its own: for a
 * non-null constraint it republishes the current list, so the dropdown shows whatever setData last
 * supplied. getView reuses recycled rows through a small holder kept in each view's tag.
 */
package com.galvoria.client.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.galvoria.client.R
import evlaria.models.GeocodeAutoCompleteResult

class AddressAutoCompleteAdapter(val context: Context) : BaseAdapter(), Filterable {

    private var results = mutableListOf<GeocodeAutoCompleteResult>()

    override fun getCount() = results.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                return FilterResults().apply {
                    // A null constraint leaves FilterResults empty (count 0), which publishResults
                    // turns into notifyDataSetInvalidated.
                    constraint?.let {
                        values = results
                        count = results.size
                    }
                }
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results != null && results.count > 0) {
                    // values is the same list object that performFiltering took from results, so
                    // this normally points the field back at the list it already holds.
                    this@AddressAutoCompleteAdapter.results = results.values as MutableList<GeocodeAutoCompleteResult>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    override fun getItem(position: Int): GeocodeAutoCompleteResult? {
        // An out-of-range position yields null instead of throwing, and getView checks for that.
        return if (position >= 0 && position < results.size) results[position] else null
    }

    /**
     * Row ids are just positions, so a given id can name a different result after setData.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView != null) {
            view = convertView
            // A recycled view already carries the ViewHolder that the inflate branch below put in
            // its tag.
            holder = convertView.tag as ViewHolder
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.address_dropdown_item, parent, false)
            holder = ViewHolder()
            holder.textView = view.findViewById(R.id.text)
            view.tag = holder
        }
        val item = getItem(position)
        if (item != null && holder.textView != null) {
            holder.textView?.text = item.address
        }
        return view
    }

    fun setData(data: List<GeocodeAutoCompleteResult>) {
        // Clearing and refilling the existing list, instead of replacing it, keeps the list
        // reference the Filter hands out in step with the data.
        results.clear()
        results.addAll(data)
        notifyDataSetChanged()
    }

    private class ViewHolder {
        var textView: TextView? = null
    }
}
