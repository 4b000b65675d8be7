/*
 * Starts a shift through startShiftAndWaitForApproval on the SDK client, and on success tells the
 * state manager before speaking a confirmation. An active shift is rejected up front. Both failure
 * callbacks collapse into START_SHIFT_GENERAL and drop the error code.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.StateManager
import evlaria.BringgSDKClient
import evlaria.shift.StartShiftCallback

class StartShiftVoiceCommand(private val sdkClient: BringgSDKClient,
                             private val stateManager: StateManager) : VoiceCommand {

    override val mustBeOnShift = false
    val TAG = "StartShiftVoiceCommand"

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val shift = sdkClient.shift
        // The check uses the SDK's shift state rather than stateManager.isOnShift, which the
        // end-shift command uses.
        if (shift.isOn) {
            callback.onError(VoiceCommandError.START_SHIFT_ALREADY_ON_SHIFT)
            return
        }

        sdkClient.startShiftAndWaitForApproval(true, object : StartShiftCallback {
            override fun onShiftStartFailed(errorCode: Int) {
                callback.onError(VoiceCommandError.START_SHIFT_GENERAL)
            }

            // The force-new-shift option is ignored, and this path reports the same general error.
            override fun onShiftStartFailedWithOptionToForceNewShift(foceStartShift: Boolean, errorCode: Int) {
                callback.onError(VoiceCommandError.START_SHIFT_GENERAL)
            }

            override fun onShiftStarted() {
                // stateManager is updated first, so it reflects the new shift before the feedback
                // goes out.
                stateManager.onShiftStarted()
                val feedback = BringgResources.getString(R.string.voice_assist_start_shift_feedback_success)
                callback.onFeedback(feedback)
            }
        })
    }
}
