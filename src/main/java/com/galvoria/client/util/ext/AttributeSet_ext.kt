/*
 * Finds an XML attribute's index by name and reads the string resource id that a layout's text
 * attribute refers to.
 */
package com.galvoria.client.util.ext

import android.util.AttributeSet
import androidx.annotation.StringRes

fun AttributeSet.getAttributeIndex(name: String): Int {
    for (i in 0 until attributeCount) {
        if (name == getAttributeName(i)) {
            return i
        }
    }

    return -1
}

@StringRes
fun AttributeSet.getTextAttributeResourceValue(): Int? {
    val textIndex = getAttributeIndex("text")
    if (textIndex >= 0) {
        val value = getAttributeResourceValue(textIndex, 0)
        // A result of zero means the text is not a resource reference.
        if (value != 0) {
            return value
        }
    }

    return null
}
