package com.galvoria.client.ui.adapters.tasklist

/**
 * Buttons in break rows report clicks by break id.
 */
interface BreakClickListener {
    /**
     * Starts break with given [breakId].
     */
    fun onStartBreakClick(breakId: Long)

    /**
     * Ends break with given [breakId].
     */
    fun onEndBreakClick(breakId: Long)
}
