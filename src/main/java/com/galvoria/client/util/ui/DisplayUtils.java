/*
 * Reads the pixel width and height from the context's DisplayMetrics and returns them as a Point;
 * the values follow the current orientation, so they swap when the screen rotates.
 */
package com.galvoria.client.util.ui;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen measurements.
 */
public final class DisplayUtils
{
    private DisplayUtils()
    {
    }

    /**
     * The display's width (x) and height (y) in pixels, as the context's resources see it.
     */
    public static Point getDisplaySize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
