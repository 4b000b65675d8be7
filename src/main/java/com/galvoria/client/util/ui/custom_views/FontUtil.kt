/*
 * Loads the bundled Rubik faces through ResourcesCompat.getFont, which resolves font resources on
 * older platforms too; setFont gives a TextView the regular face, loaded from its own context.
 */
package com.galvoria.client.util.ui.custom_views

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.galvoria.client.R

/**
 * The app's text fonts, bundled under res/font.
 */
object FontUtil {

    fun getRegularFontFamily(context: Context): Typeface? = ResourcesCompat.getFont(context, R.font.rubik_regular)

    fun getMediumFontFamily(context: Context): Typeface? = ResourcesCompat.getFont(context, R.font.rubik_medium)

    fun setFont(textView: TextView) {
        textView.typeface = getRegularFontFamily(textView.context)
    }
}
