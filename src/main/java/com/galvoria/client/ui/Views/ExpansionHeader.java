package com.galvoria.client.ui.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galvoria.client.R;

/**
 * Clickable header that expands and collapses the ExpansionLayout named by its expansion_layout
 * attribute, turning its expansion_headerIndicator view upside down while expanded.
 */
public class ExpansionHeader extends FrameLayout {
    private final int layoutId;
    private final int indicatorId;

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpansionHeader);
        layoutId = a.getResourceId(R.styleable.ExpansionHeader_expansion_layout, View.NO_ID);
        indicatorId = a.getResourceId(R.styleable.ExpansionHeader_expansion_headerIndicator, View.NO_ID);
        a.recycle();
        setOnClickListener(v -> toggle());
    }

    private void toggle() {
        View layout = getRootView().findViewById(layoutId);
        if (!(layout instanceof ExpansionLayout)) {
            return;
        }
        ExpansionLayout expansionLayout = (ExpansionLayout) layout;
        expansionLayout.toggle();
        View indicator = findViewById(indicatorId);
        if (indicator != null) {
            indicator.setRotation(expansionLayout.isExpanded() ? 180f : 0f);
        }
    }
}
