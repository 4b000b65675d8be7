/*
 * Overrides the single camera-failure hook of the zxing-android-embedded CaptureManager; all other
 * capture behaviour is inherited.
 */
package com.galvoria.client.ui.barcode

import android.app.Activity
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Capture manager of a scanner view embedded in a screen. A camera failure goes to onCameraError
 * when one is given; without one the library shows its message and closes the activity.
 */
class BringgCaptureManager(
    activity: Activity?,
    barcodeView: DecoratedBarcodeView,
    private val onCameraError: ((String?) -> Unit)?
) : CaptureManager(activity, barcodeView) {

    override fun displayFrameworkBugMessageAndExit(message: String?) {
        // Because onCameraError is a private val, the null check smart-casts it; the message may
        // be null and is passed on as it is.
        if (onCameraError != null) {
            onCameraError.invoke(message)
        } else {
            super.displayFrameworkBugMessageAndExit(message)
        }
    }
}
