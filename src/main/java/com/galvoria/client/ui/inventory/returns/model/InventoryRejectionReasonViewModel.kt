/*
 * Pairs a rejection reason with its list position and a mutable checked flag that data-class
 * equality and copy ignore.
 */
package com.galvoria.client.ui.inventory.returns.model

import evlaria.models.configuration.inventory.InventoryRejectionReason

data class InventoryRejectionReasonViewModel(val position: Int, val inventoryRejectionReason: InventoryRejectionReason) {

    var isChecked = false

    fun check() {
        isChecked = true
    }

    fun uncheck() {
        isChecked = false
    }
}
