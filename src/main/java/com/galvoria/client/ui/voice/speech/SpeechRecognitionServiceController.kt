/*
 * Abstracts control of the speech recognition service: query whether it runs, start, stop, pause
 * or resume it.
 */
package com.galvoria.client.ui.voice.speech

interface SpeechRecognitionServiceController {

    fun isSpeechRecognitionServiceRunning(): Boolean

    fun startSpeechRecognitionService()

    fun stopSpeechRecognitionService()

    fun pauseSpeechRecognitionService()

    fun resumeSpeechRecognitionService()
}
