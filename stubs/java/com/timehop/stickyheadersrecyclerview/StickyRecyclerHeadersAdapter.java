// Stand-in for the adapter interface of com.timehop.stickyheadersrecyclerview:library (built on the old support
// RecyclerView, so it does not work with androidx). Only the members the app's adapters implement.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into groups sharing a header: consecutive items with the same
 * header id get one header; a negative id means the item has none.
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
