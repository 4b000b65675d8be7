/*
 * Lists the spoken commands a user can say, one row per shown VoiceCommands entry, with a close
 * icon that goes back.
 */
package com.galvoria.client.ui.voice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvoria.client.databinding.FragmentVoiceAssistantHelpBinding
import com.galvoria.client.ui.voice.command.VoiceCommands

class VoiceAssistantHelpFragment : Fragment() {

    private var binding: FragmentVoiceAssistantHelpBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVoiceAssistantHelpBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Delegates to the activity's back handling instead of finishing the activity.
        binding!!.iconClose.setOnClickListener { activity?.onBackPressed() }

        // Every enum value except UNRECOGNIZED and END_SHIFT_ALT is shown, in declaration order,
        // so a new VoiceCommands entry appears here unless it is added to this filter.
        binding!!.listVoiceCommands.adapter = VoiceCommandsAdapter(VoiceCommands.values()
            .filter { it != VoiceCommands.UNRECOGNIZED && it != VoiceCommands.END_SHIFT_ALT }
            .toList())
    }
}
