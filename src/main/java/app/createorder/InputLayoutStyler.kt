/*
 * Checks that a layout reference is not null, then shows one text input layout and applies the
 * theme color to another.
 */
package app.createorder

import com.google.android.material.textfield.TextInputLayout
import com.galvoria.client.util.ext.applyThemeColor
import com.galvoria.client.util.ext.show

object InputLayoutStyler {
    @JvmStatic
    fun styleLayout(
        layout: TextInputLayout?,
        message: String?,
        shownLayout: TextInputLayout,
        themedLayout: TextInputLayout
    ) {
        // A null layout throws with message in the exception text, before either layout is
        // changed.
        if (layout == null) throw NullPointerException("$message must not be null")
        shownLayout.show()
        themedLayout.applyThemeColor()
    }
}
