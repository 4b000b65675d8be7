/*
 * Fallback for speech that matches no known command: it replies with an unrecognized-command
 * message and does not need an active shift.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class UnrecognizedVoiceCommand : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val feedback = BringgResources.getString(R.string.voice_assist_unrecognized_command)
        callback.onFeedback(feedback)

    }

    override val mustBeOnShift = false
}
