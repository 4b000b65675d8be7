/*
 * Wraps an Android TextToSpeech engine. Construction starts the engine binding with this object as
 * its init listener. onInit then applies the context's locale, or falls back to US English. speak
 * plays one utterance at a time.
 */
package com.galvoria.client.ui.voice.speech

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log
import com.galvoria.client.util.ext.locale
import java.util.Locale
import java.util.UUID

class BringgTextToSpeech(
    context: Context
) : TextToSpeech.OnInitListener {

    private val logTag = "BringgTextToSpeech"

    private val tts: TextToSpeech = TextToSpeech(context, this)
    private val locale: Locale = context.locale

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            when (tts.setLanguage(locale)) {
                TextToSpeech.LANG_MISSING_DATA,
                TextToSpeech.LANG_NOT_SUPPORTED -> {
                    Log.e(logTag, "onInit: language is not supported")
                    // Fallback for when the device has no voice data for the context locale, or
                    // does not support it.
                    tts.setLanguage(Locale.US)
                }
            }
        } else {
            Log.e(logTag, "onInit() called with error status = [$status]")
        }
    }

    fun speak(text: String) {
        // A call made while an utterance is playing is ignored, so the text is neither queued nor
        // allowed to interrupt it.
        if (!tts.isSpeaking) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UUID.randomUUID().toString())
        }
    }

    /**
     * Releases the engine binding; the owner calls it when it is discarded.
     */
    fun shutdown() {
        tts.shutdown()
    }
}
