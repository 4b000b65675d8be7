/*
 * Ends the active shift through the state manager and confirms it, or reports that there is no
 * shift to end.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.StateManager

class EndShiftVoiceCommand(
    private val stateManager: StateManager
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        // Checking first means endShift is only called while on shift.
        if (!stateManager.isOnShift) {
            callback.onError(VoiceCommandError.END_SHIFT_NO_ACTIVE_SHIFT)
            return
        }

        stateManager.endShift()

        val feedback = BringgResources.getString(R.string.voice_assist_end_shift_feedback_success)
        callback.onFeedback(feedback)

    }
}
