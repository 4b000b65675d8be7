/*
 * Pairs an inventory id with the list scroll position to restore for it.
 */
package com.galvoria.client.ui.inventory.returns.selection

data class AdapterNavigationModel(internal val itemId: Long, internal val adapterPosition: Int)
