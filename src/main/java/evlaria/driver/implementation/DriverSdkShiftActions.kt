/*
 * Exposes shift start and end to the driver, each answering through one ResultCallback. Both
 * methods first check login and the current shift state locally, and they answer at once without
 * calling shiftActions when there is nothing to do. Otherwise they delegate to shiftActions and
 * translate its callbacks. An offline device takes precedence over any error code. Known codes
 * become typed errors carrying the relevant rule's pending actions from the configuration, and
 * other codes are passed through as raw numbers.
 */
package evlaria.driver.implementation

import evlaria.NetworkStateProvider
import evlaria.ShiftActions
import evlaria.account.LoginStateProvider
import evlaria.content.ResultCallback
import evlaria.driver.infrastructure.DriverShiftActions
import evlaria.driver.model.result.ShiftEndResult
import evlaria.driver.model.result.ShiftStartResult
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.models.enums.DriverActionRule
import evlaria.providers.ConfigProvider
import evlaria.providers.ShiftStateProvider
import evlaria.shift.EndShiftCallback
import evlaria.shift.StartShiftCallback

class DriverSdkShiftActions(
    private val configProvider: ConfigProvider,
    private val loginStateProvider: LoginStateProvider,
    private val shiftStateProvider: ShiftStateProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val shiftActions: ShiftActions
) : DriverShiftActions {

    private val logTag = "DriverSdkShiftActions"

    override fun endShift(callback: ResultCallback<ShiftEndResult>) {
        // Pre-check answers are delivered synchronously on the calling thread, before this method
        // returns.
        if (!loginStateProvider.isLoggedIn) {
            callback.onResult(ShiftEndResult(ShiftEndResult.Error.NOT_LOGGED_IN))
            return
        }

        // Not being on shift is reported as success, so a second end call yields the same result
        // as the first.
        if (!shiftStateProvider.isOnShift()) {
            callback.onResult(ShiftEndResult())
            return
        }

        shiftActions.endShift(object : EndShiftCallback {
            override fun onEndShiftSuccess() {
                // The end-shift paths log under the shared END_SHIFT tag, while startShift logs
                // under logTag.
                BringgLog.info(LogTag.END_SHIFT, "onEndShiftSuccess, customer interface is now offline")
                callback.onResult(ShiftEndResult())
            }

            override fun onEndShiftFailure(errorCode: Int) {
                // Connectivity is read when the failure arrives, so an offline device reports
                // DEVICE_OFFLINE whatever errorCode was.
                val isConnectionStatusOnline = networkStateProvider.isConnectionStatusOnline
                BringgLog.info(LogTag.END_SHIFT, "onEndShiftFailure, isConnectionStatusOnline=$isConnectionStatusOnline, errorCode=$errorCode")
                if (!isConnectionStatusOnline) {
                    callback.onResult(ShiftEndResult(ShiftEndResult.Error.DEVICE_OFFLINE))
                    return
                }

                when(errorCode) {
                    // Mandatory actions are unfulfilled, so the pending
                    // BEFORE_END_SHIFT actions are attached for the caller to show.
                    EndShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED -> {
                        callback.onResult(
                            ShiftEndResult(
                                ShiftEndResult.Error.ACTIONS_REQUIRED,
                                configProvider.configuration.userStateActionsProvider
                                    .getUnFulfilledMandatoryActionsByRule(DriverActionRule.BEFORE_END_SHIFT)
                            )
                        )
                    }

                    EndShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED -> {
                        callback.onResult(
                            ShiftEndResult(
                                ShiftEndResult.Error.ACTIONS_NOT_DISPLAYED,
                                configProvider.configuration.userStateActionsProvider
                                    .getUnDisplayedActionsByRule(DriverActionRule.BEFORE_END_SHIFT)
                            )
                        )
                    }

                    // Cancelled fulfillment is reported the same way as undisplayed actions,
                    // carrying the undisplayed BEFORE_END_SHIFT actions.
                    EndShiftCallback.RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED -> {
                        callback.onResult(
                            ShiftEndResult(
                                ShiftEndResult.Error.ACTIONS_NOT_DISPLAYED,
                                configProvider.configuration.userStateActionsProvider
                                    .getUnDisplayedActionsByRule(DriverActionRule.BEFORE_END_SHIFT)
                            )
                        )
                    }

                    else -> {
                        // Unmapped codes keep their numeric value inside the result.
                        callback.onResult(ShiftEndResult(errorCode))
                    }
                }
            }

            override fun onEndShiftRetryLater() {
                val isConnectionStatusOnline = networkStateProvider.isConnectionStatusOnline
                BringgLog.info(LogTag.END_SHIFT, "onEndShiftRetryLater, isConnectionStatusOnline=$isConnectionStatusOnline")
                // This path produces a result only when the device is offline.
                if (!isConnectionStatusOnline) {
                    callback.onResult(ShiftEndResult(ShiftEndResult.Error.DEVICE_OFFLINE))
                }
            }
        })
    }

    override fun startShift(callback: ResultCallback<ShiftStartResult>) {
        if (!loginStateProvider.isLoggedIn) {
            callback.onResult(ShiftStartResult(ShiftStartResult.Error.NOT_LOGGED_IN))
            return
        }

        // Already being on shift counts as a successful start, with no call to shiftActions.
        if (shiftStateProvider.isOnShift()) {
            callback.onResult(ShiftStartResult())
            return
        }

        shiftActions.startShiftAndWaitForApproval(true, object : StartShiftCallback {
            override fun onShiftStarted() {
                callback.onResult(ShiftStartResult())
            }

            override fun onShiftStartFailed(errorCode: Int) {
                BringgLog.error(logTag, "become online failed, errorCode=$errorCode")
                // Start reports an offline device as NETWORK_ERROR, whereas endShift uses
                // DEVICE_OFFLINE for the same situation.
                if (!networkStateProvider.isConnectionStatusOnline) {
                    callback.onResult(ShiftStartResult(ShiftStartResult.Error.NETWORK_ERROR))
                    return
                }

                when(errorCode) {
                    StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED -> {
                        callback.onResult(
                            ShiftStartResult(
                                ShiftStartResult.Error.ACTIONS_REQUIRED,
                                configProvider.configuration.userStateActionsProvider
                                    .getUnFulfilledMandatoryActionsByRule(DriverActionRule.BEFORE_START_SHIFT)
                            )
                        )
                    }

                    // Both codes yield ACTIONS_NOT_DISPLAYED with the undisplayed
                    // BEFORE_START_SHIFT actions, read from the configuration at callback time.
                    StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED, StartShiftCallback.RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED -> {
                        callback.onResult(
                            ShiftStartResult(
                                ShiftStartResult.Error.ACTIONS_NOT_DISPLAYED,
                                configProvider.configuration.userStateActionsProvider
                                    .getUnDisplayedActionsByRule(DriverActionRule.BEFORE_START_SHIFT)
                            )
                        )
                    }

                    else -> {
                        callback.onResult(ShiftStartResult(errorCode))
                    }
                }
            }

            override fun onShiftStartFailedWithOptionToForceNewShift(forceNewShift: Boolean, errorCode: Int) {
                // The forceNewShift flag is not used; this outcome is handled exactly like an
                // ordinary start failure with the same errorCode.
                onShiftStartFailed(errorCode = errorCode)
            }
        })
    }
}
