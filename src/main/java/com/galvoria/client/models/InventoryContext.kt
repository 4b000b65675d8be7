/*
 * Parcelable task, waypoint and inventory identifiers that can travel inside Android Bundles or
 * Intents.
 */
package com.galvoria.client.models

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class InventoryContext(
    val taskId: Long,
    val waypointId: Long,
    val inventoryId: Long,
): Parcelable
