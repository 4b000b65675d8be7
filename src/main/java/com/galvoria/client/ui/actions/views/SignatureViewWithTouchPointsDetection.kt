package com.galvoria.client.ui.actions.views

import android.content.Context
import android.util.AttributeSet

/**
 * Simple extension over [SignatureView] that stores the points of touch events(using onTouchEvent method),
 * so you can get them as a formatted string
 */
open class SignatureViewWithTouchPointsDetection @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SignatureView(context, attrs, defStyle) {

    /**
     * Returns the drawing view type that records touch points; getFormattedTouchPoints casts to
     * this type.
     */
    override fun generateNewDrawingView(): DrawingViewWithTouchPointsDetection {
        return DrawingViewWithTouchPointsDetection(context, null)
    }

    fun getFormattedTouchPoints(): String {
        // The cast holds as long as generateNewDrawingView returns this type.
        return (drawingView as DrawingViewWithTouchPointsDetection).getFormattedTouchPoints()
    }
}
