/*
 * A TranslatableButton whose every constructor, after the superclass one, passes the view to
 * FontUtil.INSTANCE.setFont, so buttons built in code and inflated from XML are treated alike.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class CustomButton extends TranslatableButton
{
    public CustomButton(@NonNull Context context)
    {
        super(context);
        FontUtil.INSTANCE.setFont(this);
    }

    public CustomButton(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontUtil.INSTANCE.setFont(this);
    }

    public CustomButton(@NonNull Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        FontUtil.INSTANCE.setFont(this);
    }

}
