/*
 * Adapter observer for the delivery blocks list that invalidates the sticky header decoration
 * whenever the whole data set changes, so the headers are rebuilt from the new data. The activity
 * argument is not kept. Only onChanged is overridden, so item-range notifications do not
 * invalidate the headers.
 */
package com.galvoria.client.ui.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

public class StickyHeaderDataObserver extends RecyclerView.AdapterDataObserver {
    public final StickyRecyclerHeadersDecoration headersDecoration;

    public StickyHeaderDataObserver(DeliveryBlocksActivity deliveryBlocksActivity, StickyRecyclerHeadersDecoration stickyRecyclerHeadersDecoration) {
        this.headersDecoration = stickyRecyclerHeadersDecoration;
    }

    @Override
    public void onChanged() {
        this.headersDecoration.invalidateHeaders();
    }
}
