/*
 * Hosts the voice assistant screen using the activity_voice_assistant layout and supplies no popup
 * receiver.
 */
package com.galvoria.client.ui.voice

import com.galvoria.client.R
import com.galvoria.client.ui.activities.BaseActivity

class VoiceAssistantActivity : BaseActivity() {

    override fun setContentView() {
        setContentView(R.layout.activity_voice_assistant)
    }

    override fun getPopupReceiver(): PopupReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and resumes the speech recognition service.
        resumeSpeechRecognitionService()
    }
}
