package com.galvoria.client.ui.voice.speech

/**
 * Codes 1 to 9 line up with the platform SpeechRecognizer error constants named in the comments
 * below.
 */
enum class SpeechRecognizerError(val code: Int, val message: String) {

    // Raised in case of network timeouts.
    // ERROR_NETWORK_TIMEOUT
    NETWORK_TIMEOUT(1, "Network operation timed out"),

    // Raised in case of other network related errors.
    // ERROR_NETWORK
    NETWORK(2, "Other network related errors"),

    // 	Raised for audio recording error.
    // ERROR_AUDIO
    AUDIO(3, "Audio recording error"),

    // Raised when the server sends error status code.
    // ERROR_SERVER
    SERVER(4, "Server sends error status"),

    // Raised for other client side errors.
    // ERROR_CLIENT
    CLIENT(5, " Other client side errors"),

    // Raised if there is no input speech.
    // ERROR_SPEECH_TIMEOUT
    SPEECH_TIMEOUT(6, "No speech input"),

    // Raised if speech was not understood.
    // ERROR_NO_MATCH
    NO_MATCH(7, "No recognition result matched"),

    // Raised if the recognizer is busy
    // ERROR_RECOGNIZER_BUSY
    RECOGNIZER_BUSY(8, "RecognitionService busy"),

    // Raised if the recognizer does not have permission to use it.
    // ERROR_INSUFFICIENT_PERMISSIONS
    INSUFFICIENT_PERMISSIONS(9, "Insufficient permissions"),

    // Custom general error
    GENERAL(0, "General error");

    /**
     * Shows only the message, not the code, so log lines identify the error by its text.
     */
    override fun toString(): String {
        return "SpeechRecognizerError($message)"
    }

    companion object {

        /**
         * Any code with no matching entry, including 0, maps to GENERAL. This is a linear scan
         * over the values, which is fine for ten entries.
         */
        fun from(code: Int): SpeechRecognizerError {
            values().forEach {
                if (it.code == code) return it
            }

            return GENERAL
        }
    }
}
