/*
 * A progress bar that is always indeterminate and whose spinner is tinted at construction with
 * ColorManager's single color.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.ProgressBar

import com.galvoria.client.controllers.ColorManager

class BringgProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    init {
        isIndeterminate = true
        // SRC_ATOP keeps the drawable's shape and alpha while replacing its color with the tint.
        indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
        indeterminateTintList = ColorStateList.valueOf(ColorManager.getColor(context))
    }
}
