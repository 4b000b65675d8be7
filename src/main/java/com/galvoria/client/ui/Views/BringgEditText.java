/*
 * Edit text whose text and hint colors follow the ColorManager theme color. The applied color is
 * kept in defaultColor, and invalidate reapplies both colors only when the theme color no longer
 * matches it.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.galvoria.client.controllers.ColorManager;

public class BringgEditText extends AppCompatEditText {
    public int defaultColor;

    public BringgEditText(Context context) {
        super(context);

        setDefaultColor();
    }
    public BringgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDefaultColor();
    }
    public BringgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setDefaultColor();
    }

    private int getColor() {
        return ColorManager.INSTANCE.getColor(this.getContext());
    }

    public void setDefaultColor() {
        int color = getColor();
        this.defaultColor = color;
        setTextColor(color);
        setHintTextColor(color);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // Comparing first avoids resetting the text and hint colors on every invalidate.
        if (defaultColor == getColor())
            return;

        setDefaultColor();
    }
}
