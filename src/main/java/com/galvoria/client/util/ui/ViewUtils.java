/*
 * Sizes a ListView to show every row at once. getListViewHeightBasedOnChildren sums the measured
 * heights of the rows, and setListViewHeight adds the dividers and applies the total as the view's
 * layout height. Callers pass the first method's result into the second.
 */
package com.galvoria.client.util.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils
{
    public static int getListViewHeightBasedOnChildren(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        if (adapter == null)
        {
            return 0;
        }
        else
        {
            for (int i = 0; i < adapter.getCount(); i++)
            {
                View item = adapter.getView(i, null, listView);
                // Each row is created fresh with no recycled view, and measure(0, 0) passes
                // UNSPECIFIED specs in both directions, so each row reports its unconstrained
                // height.
                item.measure(0, 0);
                totalHeight += item.getMeasuredHeight();
            }

            return totalHeight;
        }
    }

    public static void setListViewHeight(ListView listView, int totalHeight)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        int dividerHeight = listView.getDividerHeight();
        // Dividers sit only between rows. Example: rows summing to 150 px, 3 rows and 2 px
        // dividers give 150 + 2*2 = 154; an empty adapter adds nothing.
        params.height = totalHeight + dividerHeight * Math.max(0, adapter.getCount() - 1);

        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
