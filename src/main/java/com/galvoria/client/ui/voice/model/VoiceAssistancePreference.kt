/*
 * Keeps the user's voice assistance mode in key-value storage and combines it with a configuration
 * flag. When that flag is off, isEnabled, isAsk, isDialogShouldBeShown and isVisible all return
 * false, whatever mode is stored.
 */
package com.galvoria.client.ui.voice.model

import androidx.annotation.VisibleForTesting

import evlaria.providers.ConfigProvider
import evlaria.storage.kvs.SharedPreferencesWrapper
import evlaria.util.annotations.Mockable

@Mockable
open class VoiceAssistancePreference(val sharedPreferences: SharedPreferencesWrapper, val configProvider: ConfigProvider) {

    open fun getVoiceAssistanceMode(): VoiceAssistanceMode? {
        // If the key is absent, -1 is read, and from maps it to null.
        return VoiceAssistanceMode.from(sharedPreferences.getInt(PREF_KEY_VOICE_ASSISTANCE_MODE, VOICE_ASSISTANCE_UNSET))
    }

    open fun isAsk(): Boolean{
        return isConfigurationEnabled() && getVoiceAssistanceMode() == VoiceAssistanceMode.ASK
    }

    @VisibleForTesting
    open fun isConfigurationEnabled(): Boolean{
        return configProvider.configuration.isVoiceAssistanceEnabled
    }

    open fun isDialogShouldBeShown(): Boolean{
        // True only while no mode has ever been written, so the dialog stops appearing once any
        // choice is saved.
        return isConfigurationEnabled() && isNotSet()
    }

    open fun isEnabled(): Boolean{
        return isConfigurationEnabled() && getVoiceAssistanceMode() == VoiceAssistanceMode.ENABLED
    }

    open fun setVoiceAssistanceMode(value: VoiceAssistanceMode?){
        // A null value is ignored, so this method cannot return the preference to unset.
        value?.let {
            sharedPreferences.edit().putInt(PREF_KEY_VOICE_ASSISTANCE_MODE, value.id).apply()
        }
    }

    open fun isNotSet(): Boolean{
        return !isSet()
    }

    open fun isSet(): Boolean{
        // This checks whether the key exists, not whether its value is valid. A stored id with no
        // matching mode still counts as set.
        return sharedPreferences.contains(PREF_KEY_VOICE_ASSISTANCE_MODE)
    }

    open fun isVisible(): Boolean{
        return isConfigurationEnabled()
    }

    companion object {
        @VisibleForTesting
        const val VOICE_ASSISTANCE_UNSET = -1
        const val PREF_KEY_VOICE_ASSISTANCE_MODE = "pref_key_voice_assistance_mode"
    }
}
