/*
 * Holds one inventory row's quantities, level, name, cost and note, and derives display strings
 * from them. Each text property has only a getter, so it formats the current value on every read
 * and stores nothing.
 */
package com.galvoria.client.ui.fragments.waypoint.inventory

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.util.ext.currencyFormat
import com.galvoria.client.util.ext.numberFormat
import java.math.BigDecimal

data class InventoryRowModel(
        internal val remainingQuantity: Int,
        internal val level: Int,
        internal val name: String,
        internal val originalQuantity: Int,
        internal val rejectedQuantity: Int,
        internal val cost: BigDecimal,
        internal val note: String,
        internal val targetQty: Int
) {

    internal val costText: String?
        get() = cost.currencyFormat()

    internal val originalQuantityText: String
        get() = originalQuantity.numberFormat()

    /**
     * Unlike the other quantity texts, this fills the quantity placeholder of a resource template
     * with the formatted rejected count instead of returning the bare number.
     */
    internal val rejectedQuantityText: String
        get() = BringgResources.getStringFormat(R.string.inventory_pricing_rejected_quantity)
                .with("quantity", rejectedQuantity.numberFormat())
                .format()

    internal val remainingQuantityText: String
        get() = remainingQuantity.numberFormat()
}
