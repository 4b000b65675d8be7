/*
 * Shows the main voice assistant screen: a title built from the default trigger phrase, the
 * recognized speech, and help and close icons. The view model and permissions manager come from
 * VoiceAssistantInjector in onCreate. Once the view exists, four LiveData streams from the view
 * model are bound to observer objects, and each observer is constructed with this fragment.
 */
package com.galvoria.client.ui.voice

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.PermissionsManager
import com.galvoria.client.databinding.FragmentVoiceAssistantBinding
import com.galvoria.client.ui.voice.viewmodel.VoiceAssistantViewModel
import observers.MissingPermissionObserver
import observers.SpeakingObserver
import observers.SpeechObserver
import observers.VoiceCommandExecutedObserver

class VoiceAssistantFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; every binding!! in this
     * class, including the one in setRecognizedSpeech, throws if used outside that window.
     */
    var binding: FragmentVoiceAssistantBinding? = null

    lateinit var vm: VoiceAssistantViewModel

    lateinit var permissionsManager: PermissionsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both lateinit fields are set here, before any view callback, so onViewCreated and
        // checkPermissions can use them; reading either before onCreate throws.
        vm = VoiceAssistantInjector.provideVoiceAssistantViewModel(this)
        permissionsManager = VoiceAssistantInjector.providePermissionsManager(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoiceAssistantBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view on the back stack and would otherwise
        // keep the old view hierarchy reachable.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves to the help screen through a navigation graph action, which requires the fragment
        // to be hosted by a NavController.
        binding!!.iconHelp.setOnClickListener {
            findNavController()
                .navigate(R.id.action_voice_assistant_fragment_to_voice_assistant_help_fragment)
        }

        binding!!.iconClose.setOnClickListener { close() }

        // Fills the app_name placeholder of the default trigger phrase with the app's name; the
        // onboarding message embeds the same phrase.
        binding!!.title.text = BringgResources.getStringFormat(R.string.voice_assist_trigger_default_phrase)
            .with("app_name", BringgResources.getString(R.string.app_name))
            .format()

        // The observers are bound to the view's lifecycle, so they are removed when the view is
        // destroyed and a recreated view registers a fresh set.
        vm.speech.observe(viewLifecycleOwner, SpeechObserver(this))
        vm.isVoiceCommandExecuted.observe(viewLifecycleOwner, VoiceCommandExecutedObserver(this))
        vm.isSpeaking.observe(viewLifecycleOwner, SpeakingObserver(this))
        vm.missingPermission.observe(viewLifecycleOwner, MissingPermissionObserver(this))
    }

    fun checkPermissions() {
        // PERMISSION_DENIED asks for the microphone permission, and
        // RESULT_PERMISSION_ALREADY_DENIED sends the user to the settings screen with a toast. Any
        // other value does nothing.
        when (permissionsManager.checkPermissionStatus(requireActivity(), "android.permission.RECORD_AUDIO")) {
            PackageManager.PERMISSION_DENIED -> permissionsManager.requestPermissions(context, *arrayOf("android.permission.RECORD_AUDIO"))
            PermissionsManager.RESULT_PERMISSION_ALREADY_DENIED -> {
                val message = BringgResources.getStringFormat(R.string.need_to_grant_access)
                    .with("resource_the_app_needs", BringgResources.getString(R.string.permission_microphone))
                    .format()
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                permissionsManager.redirectToSettingsScreen(requireActivity())
            }
        }
    }

    /**
     * Finishes the whole host activity rather than popping this fragment, and does nothing when
     * the fragment is not attached.
     */
    fun close() {
        activity?.finish()
    }

    /**
     * A null speech clears the text view.
     */
    fun setRecognizedSpeech(speech: String?) {
        binding!!.recognizedText.text = speech
    }

    companion object
}
