/*
 * Provides a flash toggle drawn as a floating action button with a white bolt glyph, whose glyph
 * style switches from light to solid as the flash turns on. The button registers itself as its own
 * click listener in init and keeps any caller's listener separately. On each click the caller's
 * listener runs first, then the toggle flips the state, restyles the glyph and reports the new
 * state to the flash callback.
 */
package com.galvoria.client.ui.camera

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.galvoria.client.R
import com.galvoria.client.util.FontAwesomeStyle
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.setStyle

class CameraFlashButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ExtendedFloatingActionButton(context, attrs, defStyleAttr), View.OnClickListener {

    var isFlashEnabled: Boolean = false
        private set

    private var clickListener: View.OnClickListener? = null
    private var flashCallback: ((enabled: Boolean) -> Unit)? = null

    init {
        applyThemeColorTint()
        setText(R.string.fa_icon_bolt)
        setTextColor(Color.WHITE)
        textSize = 20F

        setStyle(FontAwesomeStyle.LIGHT)
        // Goes to the superclass directly because the override below only stores the listener;
        // without this line clicks would never reach onClick.
        super.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        toggleFlash()
    }

    fun setOnCameraFlashEnabled(callback: (enabled: Boolean) -> Unit) {
        flashCallback = callback
    }

    /**
     * Stores the caller's listener instead of installing it, so passing null only stops forwarding
     * and clicks still toggle the flash.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        this.clickListener = listener
    }

    fun toggleFlash() {
        isFlashEnabled = !isFlashEnabled
        val style = if (isFlashEnabled) FontAwesomeStyle.SOLID else FontAwesomeStyle.LIGHT
        setStyle(style)
        flashCallback?.invoke(isFlashEnabled)
    }
}
