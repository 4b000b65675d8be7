/*
 * Drives the voice animation from the speaking flag; null counts as not speaking.
 */
package observers

import androidx.lifecycle.Observer
import com.galvoria.client.ui.voice.VoiceAssistantFragment

/**
 * Plays the voice animation while the user speaks and pauses it otherwise.
 */
class SpeakingObserver(private val fragment: VoiceAssistantFragment) : Observer<Boolean> {
    override fun onChanged(speaking: Boolean?) {
        // With no binding, such as after the fragment's view is gone, the update is skipped.
        val animation = fragment.binding?.voiceAnimationView ?: return
        if (speaking == true) {
            animation.playAnimation()
        } else {
            animation.pauseAnimation()
        }
    }
}
