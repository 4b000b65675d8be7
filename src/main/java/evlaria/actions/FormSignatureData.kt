/*
 * Holds a captured signature bitmap and an optional touch-point string.
 */
package evlaria.actions

import android.graphics.Bitmap

data class FormSignatureData(val bitmap: Bitmap, val touchPoints: String? = null)
