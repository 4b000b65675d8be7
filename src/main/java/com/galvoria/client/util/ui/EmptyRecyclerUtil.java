/*
 * Shows the empty-state view only when a RecyclerView's adapter reports zero items, and hides it
 * otherwise. Callers invoke it after the adapter's data changes so the two views stay in step.
 */
package com.galvoria.client.util.ui;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerUtil
{
    public static void onItemsChanged(RecyclerView recyclerView, View emptyView)
    {
        if (emptyView == null)
        {
            Log.e("EmptyRecyclerUtil", "empty view is null");
            return;
        }

        // A missing list or adapter is logged and treated as not empty, so the empty view stays
        // hidden rather than shown.
        if (recyclerView == null)
        {
            Log.e("EmptyRecyclerUtil", "recycler view is null");
            emptyView.setVisibility(View.GONE);
            return;
        }

        final RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (adapter == null)
        {
            Log.e("EmptyRecyclerUtil", "recycler view has no adapter");
            emptyView.setVisibility(View.GONE);
            return;
        }

        if (adapter.getItemCount() > 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
