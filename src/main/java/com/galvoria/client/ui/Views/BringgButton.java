/*
 * Button whose background is a state list built from the app-wide theme color supplied by
 * ColorManager. It shows a flat color when idle and a translucent two-color gradient when pressed
 * or selected. The color in use is cached in a field; each invalidate compares it with the current
 * theme color and rebuilds the background only when they differ, so a theme change shows on the
 * next redraw request. A disabled button is drawn at half opacity.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.ui.shapes.ButtonThemePressed;
import com.galvoria.client.util.ui.ColorUtils;
import com.galvoria.client.util.ui.custom_views.TranslatableButton;

public class BringgButton extends TranslatableButton {
    public static final int CORNER_RADIUS = 5;

    public BringgButton(Context context) {
        super(context);
        init();
    }
    public BringgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public BringgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getColor() {
        return ColorManager.INSTANCE.getColor(this.getContext());
    }

    public void init() {
        StateListDrawable background = createBackgroundDrawable();

        this.setBackgroundDrawable(background);
    }

    public int color;

    /**
     * This also refreshes the cached color that invalidate compares against. A StateListDrawable
     * uses the first entry whose states match, and the idle entry matches only when focused,
     * pressed and selected are all off. The method is final, so the constructor always runs this
     * implementation.
     */
    public final StateListDrawable createBackgroundDrawable() {
        StateListDrawable background = new StateListDrawable();
        this.color = getColor();

        background.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_pressed, -android.R.attr.state_selected}, new ButtonThemePressed(color, color, CORNER_RADIUS));

        int gradientTop = ColorUtils.getRelativeColor(color, 1, 0.22f, 0.08f);
        gradientTop = androidx.core.graphics.ColorUtils.setAlphaComponent(gradientTop, 192); // 75%

        int gradientBottom = ColorUtils.getRelativeColor(color, -4, 0.25f, -0.05f);
        gradientBottom = androidx.core.graphics.ColorUtils.setAlphaComponent(gradientBottom, 192); // 75%

        background.addState(new int[]{android.R.attr.state_pressed}, new ButtonThemePressed(gradientTop, gradientBottom, CORNER_RADIUS));
        background.addState(new int[]{android.R.attr.state_selected}, new ButtonThemePressed(gradientTop, gradientBottom, CORNER_RADIUS));

        return background;
    }

    @Override
    public void invalidate() {
        super.invalidate();

        // The rebuild is skipped when the theme color is unchanged, so repeated invalidate calls
        // do not allocate new drawables.
        if (color == getColor())
            return;

        this.setBackgroundDrawable(createBackgroundDrawable());
    }

    @Override
    public void setEnabled(boolean enabled) {
        setAlpha(enabled ? 1f : 0.5f);
        super.setEnabled(enabled);
    }
}
