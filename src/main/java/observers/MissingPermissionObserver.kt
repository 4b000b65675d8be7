/*
 * Reacts only to true. False and null are ignored, so the permission check runs once for each
 * report of a missing permission.
 */
package observers

import androidx.lifecycle.Observer
import com.galvoria.client.ui.voice.VoiceAssistantFragment

/**
 * Asks for the microphone permission when speech recognition reports that it is missing.
 */
class MissingPermissionObserver(private val fragment: VoiceAssistantFragment) : Observer<Boolean> {
    override fun onChanged(missing: Boolean?) {
        if (missing == true) {
            fragment.checkPermissions()
        }
    }
}
