/*
 * Pairs action data with scan data that may be absent.
 */
package com.galvoria.client.models

import evlaria.actions.ActionData
import evlaria.models.scan.ScanData

data class PendingInventoryAction(
    val actionData: ActionData,
    val scanData: ScanData?,
)
