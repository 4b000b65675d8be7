// Stand-in for the azoft carousel's CarouselZoomPostLayoutListener (com.azoft.carousellayoutmanager, not served on Maven Central).
package com.azoft.carousellayoutmanager;

import android.view.View;

/**
 * Shrinks carousel items by their distance from the centre: the centred item is full size, items
 * one or more places away are at {@link #MIN_SCALE}.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformChild(View child, float offsetFromCentre, int orientation) {
        float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs(offsetFromCentre));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
