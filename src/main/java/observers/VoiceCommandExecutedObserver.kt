/*
 * Closes the fragment only on true; false and null leave the assistant open.
 */
package observers

import androidx.lifecycle.Observer
import com.galvoria.client.ui.voice.VoiceAssistantFragment

/**
 * Closes the voice assistant once a spoken command has been carried out.
 */
class VoiceCommandExecutedObserver(private val fragment: VoiceAssistantFragment) : Observer<Boolean> {
    override fun onChanged(executed: Boolean?) {
        if (executed == true) {
            fragment.close()
        }
    }
}
