/*
 * Rejects edits that would push a numeric text field outside an inclusive range, and can pass the
 * rejected number to a callback. Returning null from filter keeps the edit, and returning an empty
 * string drops it.
 */
package com.galvoria.client.util

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax(min: String, max: String, callback: Callback? = null) : InputFilter {

    companion object {
        const val TAG = "InputFilterMinMax"
    }

    /**
     * Both bounds are parsed once at construction, so a non-numeric min or max throws
     * NumberFormatException here.
     */
    private var minValue: Int = Integer.parseInt(min)
    private var maxValue: Int = Integer.parseInt(max)
    private var callback: Callback? = callback

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return null
            .also {
                try {
                    // The new characters are appended to the old text, not inserted at dstart; for
                    // example, dest "1" and source "5" give 15.
                    val input = Integer.parseInt(dest.toString() + source.toString())
                    val betweenPart = maxValue > minValue && (minValue..maxValue).contains(input)
                    // Reversed or equal bounds are read from max up to min, so min 10 and max 5
                    // accept 5 through 10.
                    val maxIsEqual = maxValue <= minValue && (maxValue..minValue).contains(input)
                    if (!(betweenPart || maxIsEqual)) {
                        callback?.onNotInRange(input)
                        return ""
                    }
                } catch (nfe: NumberFormatException) {
                    return ""
                }
            }
    }

    interface Callback {
        fun onNotInRange(input: Int)
    }
}
