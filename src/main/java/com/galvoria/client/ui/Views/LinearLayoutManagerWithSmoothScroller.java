/*
 * Vertical LinearLayoutManager whose smooth scrolls to a position end with the target item aligned
 * to the top of the list. smoothScrollToPosition starts a PositionSmoothScroller. That scroller
 * asks the outer manager for the scroll direction and snaps to start.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView
                .getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class PositionSmoothScroller extends LinearSmoothScroller {

        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer manager, which gives the direction toward the target relative
            // to the current first child.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(
                    targetPosition);
        }

        @Override
        public int getVerticalSnapPreference() {
            // Aligns the target's top edge with the list's top instead of scrolling only until the
            // item is visible.
            return SNAP_TO_START;
        }
    }
}
