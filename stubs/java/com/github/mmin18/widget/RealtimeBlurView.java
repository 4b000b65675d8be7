// Stand-in for mmin18's RealtimeBlurView (com.github.mmin18:realtimeblurview, not served on Maven Central).
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims what lies behind it with a translucent overlay; unlike the library it does not blur.
 */
public class RealtimeBlurView extends View {
    /** Translucent white, the overlay drawn over the content behind. */
    private static final int OVERLAY_COLOR = 0xAAFFFFFF;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        // Blur radius, downsample factor and overlay colour given in attrs are ignored here,
        // unlike the library, which reads them.
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(OVERLAY_COLOR);
    }
}
