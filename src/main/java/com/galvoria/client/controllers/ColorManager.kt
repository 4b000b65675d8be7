/*
 * Keeps one process-wide theme color and derives variants from it: an alpha-adjusted copy, a
 * two-state ColorStateList and a night-mode version blended toward black. init must run first.
 * When the override flag is set, the color is loaded from preferences and saved back to them;
 * otherwise it comes from the default color resource.
 */
package com.galvoria.client.controllers

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import com.galvoria.client.R
import com.galvoria.client.util.ext.isNightMode
import evlaria.storage.kvs.SharedPreferencesWrapper

object ColorManager {
    /**
     * Zero counts as unset: init replaces a stored 0 with the default resource color.
     */
    private var themeColor: Int = 0
    /**
     * Read once in init; when false, setThemeColor(String) ignores its input.
     */
    private var themeColorOverridden: Boolean = false
    private lateinit var preferences: SharedPreferencesWrapper

    fun getColor(context: Context) = getThemeColor(context)

    fun getColor(context: Context, @IntRange(from = 0, to = 255) alpha: Int): Int {
        return ColorUtils.setAlphaComponent(getColor(context), alpha)
    }

    fun getColorStateList(context: Context): ColorStateList {
        // The disabled state (negative state_enabled) gets alpha 180 of 255. The empty set matches
        // every state, so it must stay last, because ColorStateList picks the first matching
        // entry.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf())
        val colors = intArrayOf(
            ColorUtils.setAlphaComponent(getThemeColor(context), 180),
            getThemeColor(context)
        )
        return ColorStateList(states, colors)
    }

    /**
     * get theme color, darkened in night mode
     */
    fun getThemeColor(context: Context): Int {
        if (context.isNightMode) {
            // Blends 25% toward black, so white 0xFFFFFFFF becomes about 0xFFBFBFBF.
            return ColorUtils.blendARGB(themeColor, Color.BLACK, 0.25f)
        } else {
            return themeColor
        }
    }

    fun getThemeColor() = themeColor

    fun init(context: Context, preferences: SharedPreferencesWrapper) {
        this.preferences = preferences
        themeColorOverridden = context.resources.getBoolean(R.bool.override_with_theme_color)
        if (themeColorOverridden) {
            themeColor = preferences.getInt("key_theme_color", 0)
            if (themeColor == 0) {
                themeColor = ContextCompat.getColor(context, R.color.defaultColor)
            }
        } else {
            themeColor =
                ResourcesCompat.getColor(context.resources, R.color.defaultColor, context.theme)
        }
    }

    /**
     * The test runs on the night-adjusted color, so a stored color may count as dark only in night
     * mode.
     */
    fun isDarkThemeColor(context: Context) = ColorUtils.calculateLuminance(getThemeColor(context)) < 0.1

    /**
     * Changes memory only; nothing is persisted.
     */
    fun setThemeColor(color: Int) {
        themeColor = color
    }

    fun setThemeColor(color: String) {
        if (themeColorOverridden) {
            // Color.parseColor throws IllegalArgumentException on an unparseable string.
            val parsedColor = Color.parseColor(color)
            if (parsedColor != themeColor) {
                themeColor = parsedColor
                preferences.edit().putInt("key_theme_color", themeColor).apply()
            }
        }
    }
}
