package com.galvoria.client.ui.Views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.galvoria.client.R
import com.galvoria.client.controllers.ColorManager
import com.galvoria.client.logging.CrashLogger
import com.galvoria.client.util.FontAwesomeStyle

import evlaria.logging.BringgLog

/**
 * Text view drawn with a Font Awesome typeface.
 * The style can be given through the TextConfig XML attributes or from code with [FontAwesomeTextView.setStyle].
 */
open class FontAwesomeTextView : AppCompatTextView {
    // indicating if a custom color is already set
    var hasCustomColor: Boolean = false

    private var style: FontAwesomeStyle = FontAwesomeStyle.SOLID

    /**
     * Every constructor runs applyAttributes, so a view built from code also gets the SOLID
     * typeface and the user's color.
     */
    constructor(context: Context) : super(context) {
        applyAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {

        // get params from the attrs
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TextConfig, 0, 0)

            hasCustomColor = typedArray.getBoolean(R.styleable.TextConfig_hasCustomColor, false)

            val txtStyleId = typedArray.getInt(R.styleable.TextConfig_iconStyle, FontAwesomeStyle.SOLID.ordinal)

            // An out-of-range style index is ignored and the default SOLID is kept, so setStyle
            // below always gets a valid style.
            if (txtStyleId >= 0 && txtStyleId < FontAwesomeStyle.values().size)
                style = FontAwesomeStyle.values()[txtStyleId]

        }

        // from now we are sure that style is valid
        setStyle(style)

        // check if the color is customised
        if (hasCustomColor) return

        // changing the color of this view according to user's preference
        setTextColor(ColorManager.getColor(context))
    }

    fun setStyle(style: FontAwesomeStyle) {
        this.style = style

        try {
            val typeFace = Typeface.createFromAsset(context.assets, style.font)
            setTypeface(typeFace)

        } catch (e: Throwable) {
            // Both the log entry and the crash report are written on every failed attempt, so one
            // call can report up to three failures.
            val tag = javaClass.simpleName
            BringgLog.error(tag, "error loading typeface, style=${style.name}")
            CrashLogger.log(e)

            // fall back to the next lighter style
            when (style) {
                // A failed font load retries with the next style: SOLID falls to REGULAR, then
                // LIGHT; a failure on LIGHT stops here and leaves the previous typeface.
                FontAwesomeStyle.SOLID -> setStyle(FontAwesomeStyle.REGULAR)
                FontAwesomeStyle.REGULAR -> setStyle(FontAwesomeStyle.LIGHT)
                else -> return

            }

        }
    }
}
