/*
 * Takes recognized speech, turns it into a command and runs it only when the shift rule allows it.
 * The executor passes itself to the command as the callback. Errors and feedback from the command
 * therefore come back here, are logged, and are spoken through text-to-speech.
 */
package com.galvoria.client.ui.voice.command

import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.StateManager
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.voice.speech.BringgTextToSpeech

class VoiceCommandsExecutor(val translator: SpeechToVoiceCommandTranslator, val textToSpeech: BringgTextToSpeech,val stateManager: StateManager) : VoiceCommandCallback {
    private val logTag = "VoiceCommandsExecutor"

    /**
     * Recognize and execute a voice command from spoken words.
     */
    fun execute(speech: String): Boolean {
        val command = translator.translate(speech)

        // A command runs if the user is on shift, or if the command opts out by overriding
        // mustBeOnShift, which defaults to true.
        if (stateManager.isOnShift || !command.mustBeOnShift){
            ActionMonitor.getInstance().onAction(
                ActionMonitor.UserAction.voice_assistance,
                "$logTag: executing ${command.javaClass.simpleName}, speech = [$speech]"
            )
            // The original speech is passed along so the command can read any words after its
            // trigger phrase.
            command.execute(this,speech)
        }
        else {
            onError(VoiceCommandError.MUST_BE_ON_SHIFT)
        }
        // The result reports only whether the speech was recognized. A recognized command that was
        // blocked by the shift check still returns true.
        return translator.isRecognized(command)
    }

    override fun onError(error: VoiceCommandError) {
        ActionMonitor.getInstance().onError(logTag, "onError() called with: error = [$error]")
        // The enum holds only a resource id, so the text is resolved here at the moment it is
        // spoken.
        textToSpeech.speak(BringgResources.getString(error.resId))
    }

    override fun onFeedback(feedback: String) {
        ActionMonitor.getInstance().onAction(
            ActionMonitor.UserAction.voice_assistance,
            "$logTag: onFeedback() called with: feedback = [$feedback]"
        )
        // Feedback is spoken exactly as the command built it, with no resource lookup.
        textToSpeech.speak(feedback)
    }
}
