package com.galvoria.client.ui.voice.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvoria.client.ui.voice.command.VoiceCommandsExecutor
import com.galvoria.client.ui.voice.speech.BringgRecognitionListener
import com.galvoria.client.ui.voice.speech.SpeechRecognition
import com.galvoria.client.ui.voice.speech.SpeechRecognizerError

/**
 * A ViewModel that holds the current status of an in-progress voice command.
 *
 * Exposes observable live data with the transcribed speech, whether a command was executed,
 * whether the user is currently speaking and whether a required permission is missing.
 *
 * @see VoiceCommandsExecutor
 */
class VoiceAssistantViewModel(
        private val speechRecognizer: SpeechRecognition,
        private val voiceCommandsExecutor: VoiceCommandsExecutor
) : ViewModel(), BringgRecognitionListener {

    private val mutableSpeech = MutableLiveData<String>()
    private val mutableVoiceCommandExecuted = MutableLiveData<Boolean>()
    /**
     * Starts as false so observers get a defined value before the first speech callback.
     */
    private val mutableSpeaking = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Must start as false, not null: onSpeechError only raises the flag when the current value is
     * exactly false.
     */
    private val mutableMissingPermission = MutableLiveData<Boolean>().apply { value = false }

    /** The user's transcribed speech as it's provided by [speechRecognizer]. */
    val speech: LiveData<String> = mutableSpeech

    /**
     * Set to `true` once the speech command was recognized by [voiceCommandsExecutor] and
     * executed.
     */
    val isVoiceCommandExecuted: LiveData<Boolean> = mutableVoiceCommandExecuted
    val isSpeaking: LiveData<Boolean> = mutableSpeaking
    val missingPermission: LiveData<Boolean> = mutableMissingPermission

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Registering here means recognition callbacks reach this view model from the moment it is
        // created.
        speechRecognizer.setListener(this)
    }

    override fun onBeginningOfSpeech() {
        mutableSpeaking.value = true
    }

    override fun onEndOfSpeech() {
        mutableSpeaking.value = false
    }

    override fun onSpeechError(error: SpeechRecognizerError) {
        if (error == SpeechRecognizerError.INSUFFICIENT_PERMISSIONS) {
            // Only goes from false to true, so observers see at most one change. Nothing here
            // resets it.
            if (mutableMissingPermission.value == false) {
                mutableMissingPermission.value = true
            }
        }
    }

    override fun onSpeechFinalResult(result: String) {
        // The command runs 500 ms after the final result. On success the executed flag follows
        // another 500 ms later, about 1000 ms in total. On failure the text is cleared and
        // listening restarts after 2000 ms.
        mainHandler.postDelayed(
                {
                    val voiceCommandExecuted =
                            voiceCommandsExecutor.execute(result)
                    if (voiceCommandExecuted) {
                        mainHandler.postDelayed(
                                { mutableVoiceCommandExecuted.value = true }, SPEECH_EXECUTION_DELAY_MILLIS)
                    } else {
                        mutableSpeech.value = ""
                        speechRecognizer.restart(UNRECOGNIZED_COMMAND_RESTART_DELAY_MILLIS)
                    }
                },
                SPEECH_EXECUTION_DELAY_MILLIS)
    }

    override fun onSpeechPartialResult(result: String) {
        // Each partial result replaces the whole text rather than appending to it.
        mutableSpeech.value = result
    }

    override fun onCleared() {
        // The executor's text-to-speech lives as long as this view model.
        voiceCommandsExecutor.textToSpeech.shutdown()
    }

    companion object {
        const val SPEECH_EXECUTION_DELAY_MILLIS = 500L
        const val UNRECOGNIZED_COMMAND_RESTART_DELAY_MILLIS = 2_000L
    }
}
