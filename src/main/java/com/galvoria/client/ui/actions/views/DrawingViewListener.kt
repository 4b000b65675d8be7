/*
 * Callbacks for when drawing starts on a drawing view and when it is cleared.
 */
package com.galvoria.client.ui.actions.views

interface DrawingViewListener {
    fun onDrawingStarted()
    fun onDrawingCleared()
}
