/*
 * Forwards each click to whatever listener item.getOnClickListener() returns at that moment, so
 * replacing the item's listener later still takes effect.
 */
package com.galvoria.client.util.ui.custom_views;

import android.view.View;

public final class SelectionClickDelegate implements View.OnClickListener {
    public final SelectionGroupItem item;

    public SelectionClickDelegate(SelectionGroupItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        item.getOnClickListener().onClick(view);
    }
}
