/*
 * Renders a map pin into a Bitmap. It inflates the map_marker layout, fills in the pin text and an
 * optional label, then measures, lays out and draws the view onto an ARGB_8888 canvas. Callers set
 * it up through chained setters that change private fields and return the same instance, then call
 * build. The fields persist between builds, so later bitmaps keep earlier settings. Selected pins
 * use the outlined drawable with a fixed resource color, which is then swapped for backgroundColor
 * in the finished bitmap; unselected pins use the solid drawable, tinted directly.
 */
package com.galvoria.client.ui.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.setColor
import evlaria.util.ext.replaceColor

class MapMarkerBitmapFactory(private val context: Context) {
    /**
     * Pin and label colors both start at the theme color, and pin text starts white.
     */
    private var backgroundColor = ColorManager.getThemeColor()
    private var label = ""
    private var labelColor = ColorManager.getThemeColor()
    private var selected = false
    private var text = ""
    private var textColor = Color.WHITE

    fun build(): Bitmap {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.map_marker, null)
        val tvMarker = view.findViewById<TextView>(R.id.tvMarker)
        val tvLabel = view.findViewById<TextView>(R.id.tvLabel)
        tvMarker.text = text
        // A selected pin ignores textColor and uses the fixed resource color for its text.
        if (selected) {
            tvMarker.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.map_view_marker_original_color
                )
            )
            tvMarker.background =
                AppCompatResources.getDrawable(context, R.drawable.ic_map_pin)
        } else {
            tvMarker.setTextColor(textColor)
            tvMarker.background =
                AppCompatResources.getDrawable(context, R.drawable.ic_map_pin_solid)
            tvMarker.setColor(backgroundColor)
        }
        // An empty label calls remove on tvLabel instead of setting its text or color.
        if (label.isNotEmpty()) {
            tvLabel.text = label
            tvLabel.setColor(labelColor)
        } else {
            tvLabel.remove()
        }
        // UNSPECIFIED specs with size 0 let the view report its own wanted width and height.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        view.layoutParams =
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        // The measure and layout pass is repeated once the WRAP_CONTENT params are in place, and
        // the bitmap takes its size from this second pass.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // If the measured width or height is zero, createBitmap throws instead of returning an
        // empty bitmap.
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.layout(view.left, view.top, view.right, view.bottom)
        view.draw(canvas)
        // For selected pins, the returned bitmap comes from replaceColor, called with the fixed
        // original color and backgroundColor.
        return if (selected) {
            bitmap.replaceColor(
                ContextCompat.getColor(
                    context,
                    R.color.map_view_marker_original_color
                ),
                backgroundColor
            )
        } else {
            bitmap
        }
    }

    /**
     * Swaps text and background colors, so with the defaults the result is theme-colored text on a
     * white pin; calling it twice restores the original pair.
     */
    fun invertColors(): MapMarkerBitmapFactory {
        val cTmp = textColor
        textColor = backgroundColor
        backgroundColor = cTmp
        return this
    }

    fun setBackgroundColor(@ColorInt color: Int): MapMarkerBitmapFactory {
        this.backgroundColor = color
        return this
    }

    fun setLabel(label: String): MapMarkerBitmapFactory {
        this.label = label
        return this
    }

    fun setLabelColor(@ColorInt color: Int): MapMarkerBitmapFactory {
        this.labelColor = color
        return this
    }

    fun setSelected(selected: Boolean): MapMarkerBitmapFactory {
        this.selected = selected
        return this
    }

    fun setText(text: String): MapMarkerBitmapFactory {
        this.text = text
        return this
    }

    fun setTextColor(@ColorInt color: Int): MapMarkerBitmapFactory {
        this.textColor = color
        return this
    }
}
