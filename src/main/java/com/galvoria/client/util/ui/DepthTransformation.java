/*
 * Sets the alpha, translation and scale of each ViewPager page from its position, where 0 is
 * centered and 1 is one page width to the right.
 */
package com.galvoria.client.util.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager page transformer: the page leaving to the left slides out as usual, the page coming in
 * from the right grows from behind it while fading in.
 */
public class DepthTransformation implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The current page, moving to the left: default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The next page: counter the slide so it stays in place, fade and scale it in.
            page.setAlpha(1 - position);
            // Position 0.5 moves the page back by half its width, with alpha 0.5.
            page.setTranslationX(page.getWidth() * -position);
            // Linear from 0.75 at position 1 to 1 at position 0; at 0.5 the scale is 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
