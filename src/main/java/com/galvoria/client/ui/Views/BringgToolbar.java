/*
 * Toolbar whose background follows the ColorManager theme color and whose text views get the app
 * font from FontUtil. Construction colors the background and walks the current child tree, and
 * views added later are handled in onViewAdded. invalidate repaints the background only after the
 * theme color changes, tracking the last color in currentColor.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.ui.custom_views.FontUtil;

public class BringgToolbar extends Toolbar {
    public int currentColor;

    public BringgToolbar(Context context) {
        super(context);
        init();
    }

    public BringgToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BringgToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getColor() {
        return ColorManager.INSTANCE.getColor(this.getContext());
    }

    public final void init() {
        int color = getColor();
        this.currentColor = color;
        this.setBackgroundColor(color);
        this.setTypeface(this);
    }

    /**
     * The method recurses into nested groups, so TextViews at any depth get the font.
     */
    private void setTypeface(@NonNull ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setTypeface(((ViewGroup) view));
            } else if (view instanceof TextView) {
                FontUtil.INSTANCE.setFont(((TextView) view));
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only direct TextView children are handled here; a group added later is not searched.
        if (child instanceof TextView) {
            FontUtil.INSTANCE.setFont(((TextView) child));
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if (currentColor == getColor())
            return;

        currentColor = getColor();
        this.setBackgroundColor(currentColor);
    }
}
