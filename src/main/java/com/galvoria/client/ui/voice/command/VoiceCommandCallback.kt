package com.galvoria.client.ui.voice.command

/**
 * Receives the outcome of a command; a command reports through onError or onFeedback on this
 * object.
 */
interface VoiceCommandCallback {

    /**
     * The error to present to the client.
     * @param error [VoiceCommandError]
     */
    fun onError(error: VoiceCommandError)

    /**
     * Voice command feedback to present to the client (the result of the executed voice command).
     * @param feedback the feedback string to present
     */
    fun onFeedback(feedback: String)
}
