/*
 * Receives speech recognition events; only the error and final-result callbacks lack default no-op
 * bodies.
 */
package com.galvoria.client.ui.voice.speech

interface BringgRecognitionListener {

    fun onBeginningOfSpeech() {}

    fun onEndOfSpeech() {}

    fun onSpeechError(error: SpeechRecognizerError)

    fun onSpeechPartialResult(result: String) {}

    fun onSpeechFinalResult(result: String)
}
