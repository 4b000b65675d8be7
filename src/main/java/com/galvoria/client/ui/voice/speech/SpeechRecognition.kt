/*
 * Declares recognizer lifecycle controls plus a listener hook; restart's delay argument defaults
 * to the companion's 500.
 */
package com.galvoria.client.ui.voice.speech

interface SpeechRecognition {

    companion object {
        const val defaultContinuousRecognitionRestartDelay: Long = 500
    }

    fun setListener(listener: BringgRecognitionListener)

    fun start()

    fun stop()

    fun restart(delay: Long = defaultContinuousRecognitionRestartDelay)

    fun destroy()
}
