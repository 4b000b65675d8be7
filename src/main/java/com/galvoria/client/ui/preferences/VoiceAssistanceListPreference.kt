/*
 * Shows the voice assistance mode as a dialog-backed preference. The summary line displays the
 * mode's localized label, which is read from the app-wide voice assistance preference at
 * construction and rewritten whenever select stores a new mode. The companion getText maps each
 * mode to its label and is shared with the picker dialog.
 */
package com.galvoria.client.ui.preferences

import android.content.Context
import android.util.AttributeSet

import androidx.preference.DialogPreference

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.voice.model.VoiceAssistanceMode
import com.galvoria.client.ui.voice.model.VoiceAssistancePreference

class VoiceAssistanceListPreference : DialogPreference {

    /**
     * Declared before the init block, so it is already assigned when updateSummary runs, whichever
     * constructor is used.
     */
    private var voiceAssistancePreference: VoiceAssistancePreference = BringgApp.getInstance().getVoiceAssistancePreference()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

    init {
        updateSummary()
    }

    private fun updateSummary() {
        summary = getText(voiceAssistancePreference.getVoiceAssistanceMode())
    }

    fun select(voiceAssistanceMode: VoiceAssistanceMode) {
        voiceAssistancePreference.setVoiceAssistanceMode(voiceAssistanceMode)
        // The summary uses the passed mode rather than reading the stored value back.
        summary = getText(voiceAssistanceMode)
    }

    companion object {
        fun getText(voiceAssistanceMode: VoiceAssistanceMode?): String {
            // A null mode yields an empty summary instead of a label.
            if (voiceAssistanceMode == null) {
                return ""
            }

            return when (voiceAssistanceMode) {
                VoiceAssistanceMode.ENABLED -> BringgResources.getString(R.string.preference_voice_assistance_option_enabled)
                VoiceAssistanceMode.DISABLED -> BringgResources.getString(R.string.preference_voice_assistance_option_disabled)
                VoiceAssistanceMode.ASK -> BringgResources.getString(R.string.preference_voice_assistance_option_ask)
            }
        }
    }
}
