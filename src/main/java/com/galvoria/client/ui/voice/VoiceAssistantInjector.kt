/*
 * Assembles the voice assistant's dependencies from the running BringgApp: a speech recognizer, a
 * command translator, and an executor that pairs the translator with text-to-speech, all handed to
 * the view model through a factory.
 */
package com.galvoria.client.ui.voice

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.controllers.StateManagerProvider
import com.galvoria.client.ui.voice.command.SpeechToVoiceCommandTranslator
import com.galvoria.client.ui.voice.command.VoiceCommandsExecutor
import com.galvoria.client.ui.voice.speech.BringgSpeechRecognizer
import com.galvoria.client.ui.voice.speech.BringgTextToSpeech
import com.galvoria.client.ui.voice.viewmodel.VoiceAssistantViewModel
import com.galvoria.client.ui.voice.viewmodel.VoiceAssistantViewModelFactory

object VoiceAssistantInjector {

    fun providePermissionsManager(fragment: Fragment): PermissionsManager {
        // Throws if the fragment is not attached or if the application is not a BringgApp.
        val app = fragment.requireActivity().application as BringgApp
        return app.permissionsManager
    }

    fun provideVoiceAssistantViewModel(fragment: Fragment): VoiceAssistantViewModel {
        val speechRecognizer =
            BringgSpeechRecognizer(fragment.lifecycle, fragment.requireContext())
        val app = fragment.requireActivity().application as BringgApp
        val sdkClientInstance = app.sdkClientInstance
        val stateManager = (app as StateManagerProvider).stateManager
        val contentManager = app.getContentManager()
        val customerPhoneActionsExecutor = app.getCustomerPhoneActionsExecutor()
        val translator = SpeechToVoiceCommandTranslator(
            app,
            sdkClientInstance,
            stateManager,
            contentManager,
            customerPhoneActionsExecutor
        )

        val voiceCommandsExecutor = VoiceCommandsExecutor(
            translator,
            BringgTextToSpeech(fragment.requireContext().applicationContext),
            stateManager
        )
        val factory = VoiceAssistantViewModelFactory(speechRecognizer, voiceCommandsExecutor)
        // ViewModelProvider returns an existing instance scoped to this fragment and calls the
        // factory only when none exists yet, so the objects built above are used only on first
        // creation.
        return ViewModelProvider(fragment, factory)[VoiceAssistantViewModel::class.java]
    }
}
