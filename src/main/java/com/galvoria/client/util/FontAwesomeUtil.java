/*
 * Loads the font asset named by the style from the view's context assets and applies it to the
 * TextView, creating a new Typeface on every call.
 */
package com.galvoria.client.util;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class FontAwesomeUtil {
    public static void setTypeface(@NonNull TextView textView, @NonNull FontAwesomeStyle style) {
        Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), style.getFont());
        textView.setTypeface(typeface);
    }
}
