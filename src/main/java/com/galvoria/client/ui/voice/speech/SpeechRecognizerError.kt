package com.galvoria.client.ui.voice.speech

import android.speech.SpeechRecognizer

/**
 * Codes 1 to 9 line up with the platform SpeechRecognizer error constants named in the comments
 * below.
 */
enum class SpeechRecognizerError(val code: Int, val message: String) {

    // Raised in case of network timeouts.
    // ERROR_NETWORK_TIMEOUT
    NETWORK_TIMEOUT(SpeechRecognizer.ERROR_NETWORK_TIMEOUT, "Network operation timed out"),

    // Raised in case of other network related errors.
    // ERROR_NETWORK
    NETWORK(SpeechRecognizer.ERROR_NETWORK, "Other network related errors"),

    // 	Raised for audio recording error.
    // ERROR_AUDIO
    AUDIO(SpeechRecognizer.ERROR_AUDIO, "Audio recording error"),

    // Raised when the server sends error status code.
    // ERROR_SERVER
    SERVER(SpeechRecognizer.ERROR_SERVER, "Server sends error status"),

    // Raised for other client side errors.
    // ERROR_CLIENT
    CLIENT(SpeechRecognizer.ERROR_CLIENT, " Other client side errors"),

    // Raised if there is no input speech.
    // ERROR_SPEECH_TIMEOUT
    SPEECH_TIMEOUT(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, "No speech input"),

    // Raised if speech was not understood.
    // ERROR_NO_MATCH
    NO_MATCH(SpeechRecognizer.ERROR_NO_MATCH, "No recognition result matched"),

    // Raised if the recognizer is busy
    // ERROR_RECOGNIZER_BUSY
    RECOGNIZER_BUSY(SpeechRecognizer.ERROR_RECOGNIZER_BUSY, "RecognitionService busy"),

    // Raised if the recognizer does not have permission to use it.
    // ERROR_INSUFFICIENT_PERMISSIONS
    INSUFFICIENT_PERMISSIONS(SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS, "Insufficient permissions"),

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
