/*
 * Builds each TextView a TextSwitcher swaps between: white 13sp text, aligned to the start and
 * centered vertically, with a small left padding.
 */
package com.galvoria.client.ui.activities;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

public final class TextSwitcherViewFactory implements ViewSwitcher.ViewFactory {

    public final ShiftAwareActivity activity;

    public TextSwitcherViewFactory(ShiftAwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(activity);
        t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        // setPadding takes raw pixels, so the 10-pixel left gap does not scale with screen
        // density.
        t.setPadding(10, 0, 0, 0);
        t.setTextColor(Color.WHITE);
        return t;
    }
}
