/*
 * Static color helpers: HSV-based shifts of a color, a theme-aware lookup of a color resource, and
 * replacement of one RGB color in a bitmap that keeps each pixel's alpha. The resource-based
 * bitmap overload decodes a mutable bitmap and hands it to the Bitmap overload, which edits the
 * pixels in place.
 */
package com.galvoria.client.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

public class ColorUtils
{
    public static final String TAG = "ColorUtils";

    /**
     * Adds value to the HSV brightness component; HSVToColor(float[]) returns a fully opaque
     * color, so any alpha in the input color is lost.
     */
    public static int changeBrightness(int color, float value)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] += value;
        return Color.HSVToColor(hsv);
    }

    // Get Relative Color By Changing HSV
    public static int getRelativeColor(int color, int hue, float saturation, float value)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // hue is added in degrees, and saturation and value as fractions; nothing here wraps or
        // clamps the sums before conversion.
        hsv[0] += hue;
        hsv[1] += saturation;
        hsv[2] += value;

        return Color.HSVToColor(hsv);
    }

    public static @ColorInt
    int getColor(@NonNull android.content.Context context, @ColorRes int id)
    {
        // Resolving through the context's theme lets theme-dependent color resources return the
        // value for that theme.
        return ResourcesCompat.getColor(context.getResources(), id, context.getTheme());
    }

    public static Bitmap replaceColorInBitmap(@NonNull Context context,
            int bitmapResourceId,
            int fromColor,
            int toColor)
    {
        if (context != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The Bitmap overload calls setPixels on this same bitmap, and setPixels only works on
            // a mutable bitmap.
            options.inMutable = true;
            Bitmap bmpSrc = BitmapFactory.decodeResource(context.getResources(), bitmapResourceId, options);
            // decodeResource yields null when the resource cannot be decoded; both failure paths
            // log an error and return null instead of throwing.
            if (bmpSrc != null)
            {
                return replaceColorInBitmap(bmpSrc, fromColor, toColor);
            }
            else
            {
                Log.e(TAG, "bitmap is null");
                return null;
            }
        }
        else
        {
            Log.e(TAG, "context is null");
            return null;
        }
    }

    public static Bitmap replaceColorInBitmap(@NonNull Bitmap sourceBmp, int fromColor, int toColor)
    {
        int[] pixels = new int[sourceBmp.getWidth() * sourceBmp.getHeight()];
        sourceBmp.getPixels(pixels, 0, sourceBmp.getWidth(), 0, 0, sourceBmp.getWidth(), sourceBmp.getHeight());
        for (int currentColor = 0; currentColor < pixels.length; currentColor++)
        {
            int red = Color.red(pixels[currentColor]);
            int blue = Color.blue(pixels[currentColor]);
            int green = Color.green(pixels[currentColor]);
            int alpha = Color.alpha(pixels[currentColor]);

            // Color.rgb forces alpha to 0xFF, so only a fully opaque fromColor can ever match, and
            // pixels of any transparency are compared by RGB alone.
            int rgb = Color.rgb(red, green, blue);
            if (rgb == fromColor)
            {
                // Example: pixel 0x80FF0000 with fromColor 0xFFFF0000 and toColor 0xFF00FF00
                // becomes 0x8000FF00, keeping its half transparency.
                pixels[currentColor] = Color.argb(alpha,
                        Color.red(toColor),
                        Color.green(toColor),
                        Color.blue(toColor));
            }
        }
        sourceBmp.setPixels(pixels, 0, sourceBmp.getWidth(), 0, 0, sourceBmp.getWidth(), sourceBmp.getHeight());
        // Returns the same Bitmap it was given, now changed, so anyone else holding sourceBmp also
        // sees the new pixels.
        return sourceBmp;
    }
}
