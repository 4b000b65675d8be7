/*
 * Ready-to-show text and optional image reference for one inventory's details screen.
 */
package com.galvoria.client.ui.inventory.details

data class InventoryDetailsData(
    val title: String,
    val subtitle: String,
    val quantity: String,
    val image: String?
)
