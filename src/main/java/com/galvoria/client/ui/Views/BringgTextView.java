/*
 * Text view whose color follows the ColorManager theme color, unless the hasCustomColor XML
 * attribute is set; in that case the view never changes its own text color. Attributes are read
 * once in the constructor. The applied color is cached in defaultColor, and invalidate reapplies
 * it only when the theme color differs.
 */
package com.galvoria.client.ui.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import com.galvoria.client.R;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.util.ui.custom_views.TranslatableTextView;

public class BringgTextView extends TranslatableTextView {
    public int defaultColor;
    public boolean useResourceColor;
    public boolean linkColor= true;

    public BringgTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public BringgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BringgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * With useResourceColor set, this returns the link or text color resource chosen by isLink.
     * Otherwise it returns the theme color whatever isLink is.
     */
    public final int resolveColor(boolean isLink){
        final int ResourceColor;
        if (isLink){
            ResourceColor = R.color.text_link_color;
        }
        else
        {
            ResourceColor = R.color.text_color;
        }
        final Context context = this.getContext();
        return useResourceColor
                ? ResourcesCompat.getColor(context.getResources(), ResourceColor, context.getTheme())
                : ColorManager.INSTANCE.getColor(context);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        // With no attributes, useResourceColor stays false and linkColor stays true, so the theme
        // color is applied.
        if(attrs != null) {
            final TypedArray styledAttributes =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextConfig, 0, 0);

            // Reads hasCustomColor and linkColor of TextConfig. Missing attributes give false and
            // true respectively.
            this.useResourceColor = styledAttributes.getBoolean(R.styleable.TextConfig_hasCustomColor, false);
            this.linkColor = styledAttributes.getBoolean(R.styleable.TextConfig_linkColor, true);

        }

        setDefaultColor(linkColor);
    }

    @Override
    public void invalidate() {
        super.invalidate();

        if(useResourceColor || defaultColor == resolveColor(linkColor))
            return;

        setDefaultColor(linkColor);
    }

    public void setDefaultColor(boolean isLink) {
        // When hasCustomColor was set, the color from XML or style is left untouched.
        if(useResourceColor)
            return;
        this.defaultColor = resolveColor(isLink);
        this.setTextColor(defaultColor);
    }
}
