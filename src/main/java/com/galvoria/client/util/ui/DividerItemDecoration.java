/*
 * Reserves room after each qualifying item in getItemOffsets and paints the divider into that room
 * in onDraw. Both ask hasDivider, so the space and the line always go to the same items. The
 * drawable is read from the theme once, at construction.
 */
package com.galvoria.client.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between the items of a RecyclerView, vertical or horizontal;
 * after the last item only when showLastDivider is set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, int orientation, boolean showLastDivider) {
        // Reads android:listDivider from the context's theme; a theme without it leaves divider
        // null, and then no item gets space or a line.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.showLastDivider = showLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (divider == null) {
            return false;
        }
        // NO_POSITION, e.g. for a view that is being removed, gets no divider.
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 get a divider, and position 4 only when showLastDivider
        // is set.
        return position != RecyclerView.NO_POSITION && adapter != null
                && (showLastDivider || position < adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (orientation == RecyclerView.VERTICAL) {
            // The gap below an item is exactly the divider's height; in a horizontal list the gap
            // to its right is the divider's width.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            // These bounds include the offsets, so bottom or right is the end of the reserved gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == RecyclerView.VERTICAL) {
                // Adding the translation keeps the line with an item that is animating.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
