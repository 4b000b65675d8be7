/*
 * Wraps a view in a full-screen Dialog with no title, whose window background is the ColorManager
 * colour at reduced alpha.
 */
package com.galvoria.client.util.ext

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import com.galvoria.client.controllers.ColorManager

fun View.toDialog(): Dialog {
    val dialog = Dialog(context)
    layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
    )
    // This must come before setContentView, because Android rejects window features requested
    // after the content is set.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(this)

    dialog.window?.also {
        // An alpha of 80 out of 255 makes the tint about 31% opaque, so the screen below stays
        // visible.
        val alpha = ColorUtils.setAlphaComponent(ColorManager.getColor(context), 80)
        it.setBackgroundDrawable(ColorDrawable(alpha))
        it.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        )
        it.setGravity(Gravity.CENTER)
    }

    return dialog
}
