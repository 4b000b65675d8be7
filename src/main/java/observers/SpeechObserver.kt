/*
 * Passes every transcription, null included, straight to the fragment, which decides how to show
 * it.
 */
package observers

import androidx.lifecycle.Observer
import com.galvoria.client.ui.voice.VoiceAssistantFragment

/**
 * Shows each transcription of the user's speech on the voice assistant screen.
 */
class SpeechObserver(private val fragment: VoiceAssistantFragment) : Observer<String> {
    override fun onChanged(speech: String?) {
        fragment.setRecognizedSpeech(speech)
    }
}
