/*
 * Formats floating inventory items for display. It builds a dimension line from width, height and
 * length, and fills template text from the item's identifiers, name and quantity.
 */
@file:JvmName("FloatingInventoryExtensions")

package com.galvoria.client.util.ext

import androidx.annotation.StringRes
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.FloatingInventory

fun FloatingInventory.buildDimensionsString(): String {
    // If no dimension is positive, the result is empty. Otherwise each non-positive dimension is
    // skipped on its own below.
    if (width <= 0.0 && height <= 0.0 && length <= 0.0)
        return ""

    val sb = StringBuilder()

    if (width > 0.0) {
        // Each dimension is shown with two decimals in the default locale, so a width of 1.5
        // becomes 1.50.
        sb.append(BringgResources.getStringFormat(R.string.inventory_width)
                .with("width", String.format("%.2f", width)))
        sb.append(" x ")
    }

    if (height > 0.0) {
        sb.append(BringgResources.getStringFormat(R.string.inventory_height)
                .with("height", String.format("%.2f", height)))
        sb.append(" x ")
    }

    if (length > 0.0) {
        sb.append(BringgResources.getStringFormat(R.string.inventory_length)
                .with("length", String.format("%.2f", length)))
        sb.append(" x ")
    }

    // drop the trailing " x " separator
    if (sb.isNotEmpty()) {
        sb.setLength(sb.length - 3)
    }

    return sb.toString()
}

fun FloatingInventory.getFormattedText(@StringRes stringResId: Int): String {
    return BringgResources.getStringFormat(stringResId)
            .with("external_id", externalId)
            .with("sku", sku)
            .with("serial", serial)
            .with("barcode", serial)
            .with("name", name)
            .with("item_name", name)
            .with("quantity", quantity)
            .format()
}
