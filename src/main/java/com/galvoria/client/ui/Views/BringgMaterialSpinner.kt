/*
 * A Material spinner with a setTextSize that passes the unit and size to its inner edit text and
 * does nothing when that is null.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.util.AttributeSet

import com.tiper.MaterialSpinner

class BringgMaterialSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, mode: Int = 1
) : MaterialSpinner(context, attrs, mode) {

    fun setTextSize(unit: Int, size: Float) {
        super.getEditText()?.setTextSize(unit, size)
    }
}
