/*
 * Builds a VoiceAssistantViewModel from the recognizer and executor given to this factory, so the
 * view model can take constructor arguments.
 */
package com.galvoria.client.ui.voice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.ui.voice.command.VoiceCommandsExecutor
import com.galvoria.client.ui.voice.speech.SpeechRecognition

/** A factory for creating [VoiceAssistantViewModel]s. */
class VoiceAssistantViewModelFactory(
        private val speechRecognizer: SpeechRecognition,
        private val voiceCommandsExecutor: VoiceCommandsExecutor
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is unchecked: a VoiceAssistantViewModel is returned whatever modelClass is
        // asked for.
        return VoiceAssistantViewModel(speechRecognizer, voiceCommandsExecutor) as T
    }
}
