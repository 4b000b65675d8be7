/*
 * Asks LinearSnapHelper for the fling target and clamps it to within one position of the centered
 * item.
 */
package com.galvoria.client.util.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snap helper that centers an item like LinearSnapHelper, but lets a fling move at most one item
 * away from the one currently centered.
 */
public class OneItemAtATimeSnapHelper extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View centerView = findSnapView(layoutManager);
        // No centered view, as in an empty list, means no snap.
        if (centerView == null) {
            return RecyclerView.NO_POSITION;
        }
        int current = layoutManager.getPosition(centerView);
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (target == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        // Example: centered 5 and a fling target of 9 gives 6, a target of 2 gives 4.
        return Math.max(current - 1, Math.min(current + 1, target));
    }
}
