/*
 * Turns a take-ownership error code from a scan into a user-facing message. The code picks a
 * string resource id, and BringgResources resolves that id to text. Each code maps to exactly one
 * resource, with no fallback.
 */
package com.galvoria.client.ui.inventory

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

import evlaria.driver.model.result.TakeOwnershipResult

object ScanResourceMapper {
    fun getTakeOwnershipOnScanErrorMessage(error: TakeOwnershipResult.ErrorCode): String {
        // As a when expression without else, this must cover every ErrorCode, so adding a code
        // fails compilation until it gets a message.
        val messageId = when (error) {
            TakeOwnershipResult.ErrorCode.SERVER_ERROR -> R.string.general_error
            TakeOwnershipResult.ErrorCode.NETWORK -> R.string.error_message_network_unavailable
            TakeOwnershipResult.ErrorCode.INVALID_PRECONDITION -> R.string.error_take_ownership_invalid_precondition
            TakeOwnershipResult.ErrorCode.SCAN_CODE_UNKNOWN -> R.string.error_take_ownership_scan_code_unknown
            TakeOwnershipResult.ErrorCode.INVENTORY_NOT_FOUND -> R.string.error_take_ownership_inventory_not_found
            TakeOwnershipResult.ErrorCode.TAKING_OWNERSHIP_NOT_ALLOWED -> R.string.error_take_ownership_not_allowed
            TakeOwnershipResult.ErrorCode.MISSING_SCAN_CODE -> R.string.error_scan_missing_scan_code
            TakeOwnershipResult.ErrorCode.SCAN_CODE_INVALID -> R.string.error_scan_code_invalid
            TakeOwnershipResult.ErrorCode.TASK_CANCELLED -> R.string.error_take_ownership_on_cancelled_task
            // These three codes reuse the shift, voice-assist and order-unavailable strings rather
            // than take-ownership ones.
            TakeOwnershipResult.ErrorCode.NOT_ONLINE -> R.string.shift_must_be_on
            TakeOwnershipResult.ErrorCode.NOT_LOGGED_IN -> R.string.voice_assist_user_not_logged_in
            TakeOwnershipResult.ErrorCode.INVALID_TASK -> R.string.order_unavailable
        }
        return BringgResources.getString(messageId)
    }
}
