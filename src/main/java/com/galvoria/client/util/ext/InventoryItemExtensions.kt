/*
 * Turns inventory data into display text and search matches. Dimension and placeholder text both
 * come from BringgResources.getStringFormat(resId), filled through chained with(key, value) calls.
 * getFormattedText supplies every named key from one Inventory, so a resource may use any subset
 * of them. Search matches one query against five text fields of an item.
 */
@file:JvmName("InventoryItemExtensions")

package com.galvoria.client.util.ext

import androidx.annotation.StringRes
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import evlaria.models.Inventory
import evlaria.models.InventoryItem
import evlaria.util.ext.StringExtensions
import kotlin.text.RegexOption

/**
 * Builds a dimensions string, from all the positive dimensions (width, height, length)
 */
fun InventoryItem.buildDimensionsString(): String = when {
    // Zero or negative dimensions are skipped, and if all three are non-positive the result is "".
    width > 0f || height > 0f || length > 0f -> {
        // Each positive dimension is appended followed by " x ", so the last separator must be
        // trimmed afterwards.
        StringBuilder().apply {
            if (width > 0f) {
                // Two decimals in the default locale, for example a width of 2.5 becomes "2.50".
                append(BringgResources.getStringFormat(R.string.inventory_width).with("width", String.format("%.2f", width)))
                append(" x ")
            }
            if (height > 0f) {
                append(BringgResources.getStringFormat(R.string.inventory_height).with("height", String.format("%.2f", height)))
                append(" x ")
            }
            // The receiver is qualified because a bare length inside apply refers to the
            // StringBuilder.
            if (this@buildDimensionsString.length > 0f) {
                append(BringgResources.getStringFormat(R.string.inventory_length).with("length", String.format("%.2f", this@buildDimensionsString.length)))
                append(" x ")
            }

            // drop the trailing " x "
            if (length > 0) {
                // Here length is the builder's, for example "W 2.00 x L 3.00 x " loses its last
                // three characters.
                setLength(length - 3)
            }
        }.toString()
    }
    else -> ""
}

/**
 * Both serial and barcode placeholders take scanString, and external_id falls back to id when
 * externalId is null or empty.
 */
fun Inventory.getFormattedText(@StringRes stringResId: Int): String =
    BringgResources.getStringFormat(stringResId).with("sku", sku).with("serial", scanString).with("barcode", scanString).with("name", name ?: "")
        .with("quantity", currentQuantity)
        .with("original_quantity", originalQuantity)
        .with("inventory_title", title)
        .with("delivered_count", currentQuantity)
        .with("total_count", targetQuantity).with("external_id", StringExtensions.ifEmpty(externalId) { id.toString() }).with("sub_items_count", subItemsCount).format()

/**
 * The query is matched as literal text, ignoring case.
 */
fun InventoryItem.isItemContainsQuery(query: CharSequence) =
    Regex.escape(query.toString()).toRegex(RegexOption.IGNORE_CASE).run { containsMatchIn(scanString) || containsMatchIn(title) || containsMatchIn(sku) || containsMatchIn(externalId) || containsMatchIn(note) }
