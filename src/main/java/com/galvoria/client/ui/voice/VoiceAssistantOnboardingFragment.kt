/*
 * Shows an explanation of the voice trigger phrase while the speech recognition service runs. The
 * host activity must implement SpeechRecognitionServiceController, and it is asked to start the
 * service when the fragment is created. The fragment stops the service and pops the back stack
 * either when the close icon is tapped or when the fragment is paused while the service is still
 * running.
 */
package com.galvoria.client.ui.voice

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.FragmentVoiceAssistantOnboardingBinding
import com.galvoria.client.ui.voice.speech.SpeechRecognitionServiceController

class VoiceAssistantOnboardingFragment : Fragment() {

    private var binding: FragmentVoiceAssistantOnboardingBinding? = null

    private lateinit var listener: SpeechRecognitionServiceController

    /**
     * Set when the close icon is tapped, so the onPause that follows the pop does not run
     * closeOnboarding a second time.
     */
    private var isCloseClicked = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is SpeechRecognitionServiceController) {
            // A host that does not implement the controller fails here, at attach time, before
            // onCreate relies on listener.
            throw ClassCastException("$context must implement SpeechRecognitionServiceController")
        }
        listener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of the fragment, including recreation after a configuration
        // change.
        listener.startSpeechRecognitionService()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoiceAssistantOnboardingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen, for example by sending the app to the background, also dismisses the
        // onboarding and stops the service.
        if (!isCloseClicked && listener.isSpeechRecognitionServiceRunning()) closeOnboarding()
    }

    private fun closeOnboarding() {
        listener.stopSpeechRecognitionService()
        activity?.supportFragmentManager?.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.message.text = BringgResources.getStringFormat(R.string.voice_assist_onboarding_message)
            .with(
                "speech",
                BringgResources.getStringFormat(R.string.voice_assist_trigger_default_phrase)
                    .with("app_name", BringgResources.getString(R.string.app_name))
                    .format()
            )
            .format()

        binding!!.iconClose.setOnClickListener {
            isCloseClicked = true
            closeOnboarding()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = VoiceAssistantOnboardingFragment()
    }
}
