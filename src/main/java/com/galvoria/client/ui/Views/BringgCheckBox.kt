/*
 * A Material checkbox that sets itself up during construction. It tints its box with
 * ColorManager's color state list, applies the regular font family, and replaces text declared in
 * XML with the string resolved through the app's resource helper.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.CompoundButtonCompat

import com.google.android.material.checkbox.MaterialCheckBox
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.util.ext.getTextAttributeResourceValue
import com.galvoria.client.util.ui.custom_views.FontUtil

class BringgCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    init {
        CompoundButtonCompat.setButtonTintList(this, ColorManager.getColorStateList(context))

        typeface = FontUtil.getRegularFontFamily(context)
        // Runs after the superclass constructor has applied the XML attributes, so the resolved
        // string overrides the raw text.
        setText(attrs)
    }


    /**
     * When attrs is null or has no text resource, the label set from XML is left as it is.
     */
    private fun setText(attrs: AttributeSet?) {
        attrs?.getTextAttributeResourceValue()?.let { textRes -> setText(BringgResources.getString(textRes)) }
    }

}
