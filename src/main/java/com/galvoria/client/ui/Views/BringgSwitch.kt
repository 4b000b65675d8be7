/*
 * A Material switch recolored at construction. Its thumb and, on API 23 and later, its foreground
 * are white when unchecked and the theme color when checked. Its track is gray when unchecked and
 * the theme color at partial alpha when checked.
 */
package com.galvoria.client.ui.Views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet

import androidx.core.graphics.ColorUtils

import com.google.android.material.switchmaterial.SwitchMaterial
import com.galvoria.client.controllers.ColorManager

class BringgSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchMaterial(context, attrs) {

    init {
        val uncheckedColor = Color.GRAY
        val checkedColor = ColorManager.getThemeColor()
        // The unchecked state (negated state_checked) comes first, and each color array below
        // follows the same order.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )

        thumbTintList = ColorStateList(
            states,
            intArrayOf(Color.WHITE, checkedColor)
        )

        // foregroundTintList is only set on API 23 (M) and above; earlier versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            foregroundTintList = ColorStateList(
                states,
                intArrayOf(Color.WHITE, checkedColor)
            )
        }

        // An alpha of 125 out of 255 makes the checked track about half transparent; for example,
        // a theme color of 0xFF2196F3 becomes 0x7D2196F3.
        val checkedAlpha = ColorUtils.setAlphaComponent(ColorManager.getThemeColor(), 125)
        trackTintList = ColorStateList(
            states,
            intArrayOf(uncheckedColor, checkedAlpha)
        )
    }
}
