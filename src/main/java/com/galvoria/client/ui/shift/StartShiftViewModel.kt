/*
 * Drives the start-shift flow against the SDK client and publishes each step as an Event on one
 * LiveData, startShiftState. startShift runs local checks in a fixed order (already on shift,
 * package migration, preconditions) before calling the SDK. It then either reports success at once
 * or waits for the SDK callback. onStartShiftError translates SDK failure codes and may start a
 * second request that creates a pending shift. The preconditions flag is shared state: the caller
 * sets it once preconditions are done, and onShiftEnded clears it, so each new shift needs them
 * met again.
 */
package com.galvoria.client.ui.shift

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.util.AppMigrationHelper
import evlaria.BringgSDKClient
import evlaria.logging.BringgLog
import evlaria.logging.LogTag
import evlaria.shift.CreatePendingShiftCallback
import evlaria.shift.Shift
import evlaria.shift.StartShiftCallback
import evlaria.util.Utils
import evlaria.util.event.Event

class StartShiftViewModel(private val sdkClient: BringgSDKClient) : ViewModel() {
    val startShiftState: LiveData<Event<StartShiftProgress>> get() = progressEvents

    /**
     * Stays false until onPreconditionsComplete is called; while false, startShift blocks with
     * PRE_CONDITIONS_REQUIRED, but only if the checker reports that preconditions exist.
     */
    private var preconditionsComplete = false
    private val progressEvents: MutableLiveData<Event<StartShiftProgress>> = MutableLiveData()

    fun onPreconditionsComplete() {
        preconditionsComplete = true
    }

    fun onCanceled() {
        progressEvents.value = Event(StartShiftProgress.Canceled)
    }

    fun onShiftStarted() {
        // A repeated started notification does not post a second Success while the last event
        // already holds Success.
        if (progressEvents.value?.peekContent() is StartShiftProgress.Success) {
            return
        }
        progressEvents.value = Event(StartShiftProgress.Success)
    }

    fun onShiftEnded() {
        preconditionsComplete = false
    }

    /**
     * Passes override as true, so a later ANOTHER_DEVICE reply maps to REMOTE_ERROR instead of
     * prompting the user again.
     */
    fun startShiftFromAnotherDevice(context: Context) {
        startShift(context, true)
    }

    fun startShift(context: Context, overrideAnotherDevice: Boolean): LiveData<Event<StartShiftProgress>> {
        // The checks run in this order, and each early exit posts exactly one event and returns
        // progressEvents; for example, a client already on shift gets Success even when a
        // migration would be required.
        if (sdkClient.isOnShift) {
            BringgLog.info(LogTag.START_SHIFT, "shift view model called start shift when already on shift")
            progressEvents.value = Event(StartShiftProgress.Success)
            return progressEvents
        }

        val migrationHelper = appMigrationHelper
        if (migrationHelper.shouldMigrate(context)) {
            BringgLog.error(LogTag.START_SHIFT, "shift view model block shift - package needs migration, local package name=${context.packageName}")
            progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.PACKAGE_MIGRATION_REQUIRED))
            return progressEvents
        }

        if (!preconditionsComplete && sdkClient.shiftPreconditionsChecker.hasShiftPreconditions) {
            BringgLog.error(LogTag.START_SHIFT, "shift view model block shift - required preconditions")
            progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.PRE_CONDITIONS_REQUIRED))
            return progressEvents
        }

        if (sdkClient.isWaitingForEndShiftResponse) {
            // Here Success is posted right after the call, without waiting for any server reply.
            sdkClient.startShiftAndNotifyServer(overrideAnotherDevice)
            progressEvents.value = Event(StartShiftProgress.Success)
        } else {
            // Example: when the device is offline and not waiting for an end-shift reply, the
            // result is NO_CONNECTION and no SDK call is made.
            if (sdkClient.isConnectionStatusOnline) {
                // Posted before the request so observers can show progress; the callback later
                // replaces it with Success or a mapped error.
                progressEvents.value = Event(StartShiftProgress.RequestInProgress)
                BringgLog.info(LogTag.START_SHIFT, "shift view model executing start shift request")
                sdkClient.startShiftAndWaitForApproval(overrideAnotherDevice, object : StartShiftCallback {
                    override fun onShiftStarted() {
                        progressEvents.value = Event(StartShiftProgress.Success)
                    }

                    override fun onShiftStartFailed(errorCode: Int) {
                        onStartShiftError(errorCode, overrideAnotherDevice)
                    }

                    // The forceNewShift flag is ignored, and the error code goes through the same
                    // mapping as a plain failure.
                    override fun onShiftStartFailedWithOptionToForceNewShift(forceNewShift: Boolean, errorCode: Int) {
                        onShiftStartFailed(errorCode)
                    }
                })
            } else {
                progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.NO_CONNECTION))
            }
        }

        return progressEvents
    }

    /**
     * A getter, so each read builds a new helper from sdkClient; startShift reads it only once,
     * into a local.
     */
    @VisibleForTesting
    val appMigrationHelper: AppMigrationHelper get() = AppMigrationHelper(sdkClient)

    // Maps the SDK's start shift error codes to progress states
    private fun onStartShiftError(errorCode: Int, overrideAnotherDevice: Boolean) {
        // Also re-entered from the pending-shift callback below, so a pending-shift failure code
        // is mapped by this same table.
        BringgLog.error(LogTag.START_SHIFT, "failed to create shift, errorCode=$errorCode, overrideAnotherDevice=$overrideAnotherDevice")
        when (errorCode) {
            StartShiftCallback.RESULT_CODE_ACTIONS_FULFILLMENT_CANCELLED -> progressEvents.value = Event(StartShiftProgress.Canceled)
            StartShiftCallback.RESULT_CODE_DEVICE_OFFLINE -> progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.NO_CONNECTION))
            StartShiftCallback.RESULT_CODE_GENERAL_ERROR -> progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.REMOTE_ERROR))
            // ONGOING_ALREADY_EXISTS and THE_GIVEN_SHIFT_ALREADY_STARTED both count as a started
            // shift.
            StartShiftCallback.RESULT_CODE_ONGOING_ALREADY_EXISTS -> progressEvents.value = Event(StartShiftProgress.Success)
            StartShiftCallback.RESULT_CODE_ANOTHER_DEVICE -> {
                // Override was already requested, so reporting ANOTHER_DEVICE would only lead back
                // to the same override path; instead it is reported as REMOTE_ERROR, with a stack
                // trace in the log.
                if (overrideAnotherDevice) {
                    BringgLog.error(LogTag.START_SHIFT, "got another device error after calling sdk with overrideAnotherDevice=true, trace=\n${Utils.stackTraceToString(Throwable())}")
                    progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.REMOTE_ERROR))
                } else {
                    progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.ANOTHER_DEVICE))
                }
            }
            StartShiftCallback.RESULT_CODE_DISTANCE_FROM_WORKPLACE -> progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.OUTSIDE_FROM_TEAM_LOCATION))
            StartShiftCallback.RESULT_CODE_TIME_OF_DAY -> progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.NOT_ALLOWED_BY_TIME_OF_DAY))
            StartShiftCallback.RESULT_CODE_DISTANCE_TO_WORKPLACE_AND_TIME_OF_DAY -> progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.OUTSIDE_TEAM_LOCATION_AND_NOT_ALLOWED_BY_TIME_OF_DAY))
            StartShiftCallback.RESULT_CODE_THE_GIVEN_SHIFT_ALREADY_STARTED -> progressEvents.value = Event(StartShiftProgress.Success)
            // Required actions that were not fulfilled or not displayed lead to creating a pending
            // shift, with RequestInProgress shown in the meantime. When that succeeds, the result
            // is the REQUIRED_ACTIONS error rather than Success, because the shift is only
            // pending.
            StartShiftCallback.RESULT_CODE_MANDATORY_ACTIONS_NOT_FULFILLED, StartShiftCallback.RESULT_CODE_ACTIONS_NOT_DISPLAYED -> {
                progressEvents.value = Event(StartShiftProgress.RequestInProgress)
                sdkClient.createPendingShift(overrideAnotherDevice, object : CreatePendingShiftCallback {
                    override fun onPendingShiftCreated(shift: Shift) {
                        BringgLog.info(LogTag.START_SHIFT, "pending shift created successfully, shift=$shift")
                        progressEvents.value = Event(StartShiftProgress.Error(StartShiftProgress.ErrorCode.REQUIRED_ACTIONS))
                    }

                    override fun onPendingShiftCreationFailed(errorCode: Int) {
                        BringgLog.error(LogTag.START_SHIFT, "failed to create pending shift, errorCode=$errorCode")
                        onStartShiftError(errorCode, overrideAnotherDevice)
                    }
                })
            }
        }
    }

    /**
     * Ignores modelClass and always builds a StartShiftViewModel, so the unchecked cast holds only
     * when that class is requested.
     */
    class Factory(private val sdk: BringgSDKClient) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return StartShiftViewModel(sdk) as T
        }
    }
}
