/*
 * Relative layout drawn with a theme-colored state list background: a flat color when idle and a
 * translucent gradient when pressed or selected. The corner radius comes from the bgCornerRadius
 * XML attribute. The color in use is cached in currentColor, and invalidate rebuilds the
 * background through setDefaultColor when the ColorManager color has changed. defaultState is
 * stored and passed back on each rebuild, but it does not change the drawable.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.shapes.ButtonThemePressed;
import com.galvoria.client.util.ui.ColorUtils;

public class BringgRelativeLayout extends RelativeLayout {
    public int cornerRadius = 5;
    public boolean defaultState;

    public BringgRelativeLayout(Context context) {
        super(context);
        ViewCompat.setBackground(this, createBackgroundDrawable(context, null, false));
        this.defaultState = false;
    }

    public BringgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setBackground(this, createBackgroundDrawable(context, attrs, false));
        this.defaultState = false;
    }

    public BringgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewCompat.setBackground(this, createBackgroundDrawable(context, attrs, false));
        this.defaultState = false;
    }

    @ColorInt
    private int getColor() {
        return ColorManager.INSTANCE.getColor(this.getContext());
    }

    /**
     * context is read only when attrs is non-null, which lets setDefaultColor pass null for both.
     * In that case cornerRadius keeps the value read at construction; for example, a layout
     * declared with radius 12 stays at 12 after a color change.
     */
    public final StateListDrawable createBackgroundDrawable(Context context, AttributeSet attrs, boolean defaultState) {
        if (attrs != null) {
            final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Background, 0, 0);
            // Reads bgCornerRadius of the Background styleable. Falls back to 5 when the attribute
            // is absent.
            cornerRadius = styledAttributes.getInt(R.styleable.Background_bgCornerRadius, CORNER_RADIUS);
        }
        this.defaultState = defaultState;
        StateListDrawable background = new StateListDrawable();
        int color = getColor();
        // The color is cached before the drawable is built, so invalidate compares against the
        // color actually drawn.
        this.currentColor = color;

        background.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected}, new ButtonThemePressed(color, color, cornerRadius));

        int gradientTop = ColorUtils.getRelativeColor(color, 1, 0.22f, 0.08f);
        gradientTop = androidx.core.graphics.ColorUtils.setAlphaComponent(gradientTop, 192); // 75%
        int gradientBottom = ColorUtils.getRelativeColor(color, -4, 0.25f, -0.05f);
        gradientBottom = androidx.core.graphics.ColorUtils.setAlphaComponent(gradientBottom, 192); // 75%

        background.addState(new int[]{android.R.attr.state_pressed}, new ButtonThemePressed(gradientTop, gradientBottom, cornerRadius));
        background.addState(new int[]{android.R.attr.state_selected}, new ButtonThemePressed(gradientTop, gradientBottom, cornerRadius));
        return background;
    }

    public static final int CORNER_RADIUS = 5;
    public int currentColor;

    @Override
    public void invalidate() {
        super.invalidate();
        if (currentColor == getColor())
            return;
        // The rebuild uses the stored defaultState, which the constructors leave false.
        setDefaultColor(defaultState);
    }

    public void setDefaultColor(boolean defaultState) {
        ViewCompat.setBackground(this, createBackgroundDrawable(null, null, defaultState));
    }
}
