package com.galvoria.client.ui.voice.command

interface VoiceCommand {

    /**
     * Execute voice command. Callback methods will be called to handle success/error.
     * @param callback [VoiceCommandCallback]
     * @param speech original spoken words
     */
    fun execute(callback: VoiceCommandCallback, speech: String = "")

    /**
     * Defaults to true, so a command runs off shift only if it overrides this to false.
     */
    val mustBeOnShift: Boolean
        get() {
            return true
        }
}
