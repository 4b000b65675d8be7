/*
 * An AppCompatEditText whose every constructor, after the superclass one, passes the view to
 * FontUtil.INSTANCE.setFont, so views built in code and views inflated from XML are treated alike.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

public class AppFontEditText extends AppCompatEditText
{
    public AppFontEditText(@NonNull Context context)
    {
        super(context);
        FontUtil.INSTANCE.setFont(this);
    }

    public AppFontEditText(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
        FontUtil.INSTANCE.setFont(this);
    }

    public AppFontEditText(@NonNull Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        FontUtil.INSTANCE.setFont(this);
    }
}
