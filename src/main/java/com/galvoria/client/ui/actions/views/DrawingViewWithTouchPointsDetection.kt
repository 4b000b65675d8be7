/*
 * Records touches on a drawing view as points, with y flipped to grow upward and stroke ends
 * marked by x = -1. It renders them as a comma-separated hex list scaled to the view, and clear
 * and undo drop all points or the last stroke.
 */
package com.galvoria.client.ui.actions.views

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import java.util.LinkedList

/**
 * Simple extension that stores the points of touch events(using onTouchEvent method),
 * so you can get them as a formatted string
 */
class DrawingViewWithTouchPointsDetection(context: Context, attrs: AttributeSet?) : DrawingView(context, attrs) {

    val touchPoints = LinkedList<PointF>()

    override fun clear() {
        super.clear()
        touchPoints.clear()
    }

    fun getFormattedTouchPoints(): String {
        val width = this.width
        val height = this.height

        // Minimums skip negative values so end markers don't count; with no points the divisor
        // becomes 1.
        val minX = touchPoints.filter { it.x >= 0 }.minOfOrNull { it.x } ?: 0f
        val maxX = touchPoints.maxOfOrNull { it.x } ?: width.toFloat()

        val minY = touchPoints.filter { it.y >= 0 }.minOfOrNull { it.y } ?: 0f
        val maxY = touchPoints.maxOfOrNull { it.y } ?: height.toFloat()

        // The larger relative span sets one scale for both axes: with width 200 and height 100, an
        // x span of 100 gives 0.5 and a y span of 80 gives 0.8, so x maps to 0..125 and y to
        // 0..100.
        val divisor = maxOf((maxX - minX) / width, (maxY - minY) / height)

        val formattedPoints = ArrayList<String>(touchPoints.size * 2)
        touchPoints.forEach {
            formattedPoints.add(if (it.x < 0) "-1" else Integer.toHexString(((it.x - minX) / divisor).toInt()))
            formattedPoints.add(if (it.y < 0) "-1" else Integer.toHexString(((it.y - minY) / divisor).toInt()))
        }
        // Turns the ", " separators into plain commas.
        return formattedPoints.joinToString().replace(" ", "")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.also {
            val y = this.height - it.y
            val point = if (it.action == MotionEvent.ACTION_UP) {
                //x = -1 marks the end of a stroke (ACTION_UP)
                PointF(-1f, y)
            } else {
                PointF(it.x, y)
            }
            touchPoints.add(point)
        }
        return super.onTouchEvent(event)
    }

    override fun undo() {
        super.undo()
        // Removes the last stroke, so [a, b, end, c, d, end] becomes [a, b, end].
        if (touchPoints.isNotEmpty()) {
            if (touchPoints.last.x == -1f) {
                touchPoints.removeLast()
            }
            val iterator = touchPoints.descendingIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.x == -1f) {
                    break
                } else {
                    iterator.remove()
                }
            }
        }
    }
}
