/*
 * Text view whose XML constructors take the resource id of the text attribute and, if one is
 * found, set the text to the string BringgResources gives for that id.
 */
package com.galvoria.client.util.ui.custom_views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ext.AttributeSet_extKt;

/**
 * Text view that shows the translation layer's text for the string resource given as its XML
 * text; literal XML text and text set from code stay as they are.
 */
public class TranslatableTextView extends AppCompatTextView
{
    public TranslatableTextView(@NonNull Context context)
    {
        // No attributes exist on this path, so no lookup happens and the text is left to the
        // caller.
        super(context);
    }

    public TranslatableTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        // Called after super, so its text replaces the one super read from the XML.
        setTranslatedText(attrs);
    }

    public TranslatableTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setTranslatedText(attrs);
    }

    private void setTranslatedText(@Nullable AttributeSet attrs)
    {
        // Null here keeps the XML text that super applied.
        Integer textRes = attrs == null ? null : AttributeSet_extKt.getTextAttributeResourceValue(attrs);
        if (textRes != null)
        {
            setText(BringgResources.INSTANCE.getString(textRes));
        }
    }
}
