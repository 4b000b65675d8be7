/*
 * Draws the standard drawer arrow and, while isEnabled is true, adds a filled anti-aliased circle
 * in the drawer_red_dot_color near the top-right corner.
 */
package com.galvoria.client.ui.drawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.res.ResourcesCompat

import com.galvoria.client.R

class BadgeDrawerArrowDrawable(context: Context) : DrawerArrowDrawable(context) {
    private val paint = Paint()

    var isEnabled: Boolean = true
        set(value) {
            // Changing the flag redraws only when the value actually differs.
            if (field != value) {
                field = value
                invalidateSelf()
            }
        }

    init {
        paint.color = ResourcesCompat.getColor(context.resources, R.color.drawer_red_dot_color, context.theme)
        paint.isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (!isEnabled) {
            return
        }

        val bounds = bounds
        // Position and radius both scale with the bounds, so on a 48×48 drawable cx=44.4, cy=3.6
        // and radius=7.2, and the dot spills past the top and right edges.
        val cx = bounds.width() * 0.925f
        val cy = bounds.height() * 0.075f
        val radius = bounds.width() * 0.15f

        canvas.drawCircle(cx, cy, radius, paint)
    }

    companion object {}
}
