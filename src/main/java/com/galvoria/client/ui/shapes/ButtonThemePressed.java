package com.galvoria.client.ui.shapes;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded button background filled with a top-to-bottom gradient between two colors.
 */
public class ButtonThemePressed extends GradientDrawable {
    public ButtonThemePressed(int topColor, int bottomColor, int cornerRadius) {
        super(Orientation.TOP_BOTTOM, new int[]{topColor, bottomColor});
        setCornerRadius(cornerRadius);
    }
}
