/*
 * Supplies the floating inventory list with its row binding, current text filter, ownership check
 * and handler for report-missing clicks.
 */
package com.galvoria.client.ui.floating_inventory

import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding

import evlaria.models.FloatingInventory

interface FloatingInventoryViewHolderCallback {

    @LayoutRes
    fun binding(parent: ViewGroup): ViewBinding
    val queryFilter: String?
    fun isOwned(id: Long): Boolean
    fun onReportMissingClick(floatingInventory: FloatingInventory)
}
