/*
 * Parcelable request to reject inventory at a task waypoint, with KEY as its bundle key.
 */
package com.galvoria.client.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InventoryRejectionRequest @JvmOverloads constructor(
    val taskId: Long,
    val waypointId: Long,
    val inventoryId: Long? = null,
    val rejectedQuantity: Int? = null,
) : Parcelable {

    /**
     * A null inventoryId means a multi rejection, so exactly one of these two flags is true.
     */
    val isMultiRejection: Boolean
        get() = inventoryId == null

    val isSingleRejection: Boolean
        get() = !isMultiRejection

    companion object {
        const val KEY = "InventoryRejectionRequest"
        /**
         * Zero ids and a null inventoryId, so empty() reports isMultiRejection as true.
         */
        fun empty() = InventoryRejectionRequest(0L, 0L)
    }
}
