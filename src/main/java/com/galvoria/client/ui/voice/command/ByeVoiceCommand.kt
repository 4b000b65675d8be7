/*
 * Answers the farewell command with a fixed success message and declares that it does not need an
 * active shift.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class ByeVoiceCommand : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val feedback = BringgResources.getString(R.string.voice_assist_bye_feedback_success)
        callback.onFeedback(feedback)
    }

    override val mustBeOnShift = false
}
