/*
 * Shows a three-choice dialog about voice assistance, where each button stores a
 * VoiceAssistanceMode in the preference object taken from the BringgApp singleton and then
 * dismisses the dialog. Only the "yes" choice goes further and stacks the voice onboarding
 * fragment over the activity's content view.
 */
package com.galvoria.client.ui.dialogs

import android.view.View

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.ui.voice.VoiceAssistantOnboardingFragment
import com.galvoria.client.ui.voice.model.VoiceAssistanceMode
import com.galvoria.client.ui.voice.model.VoiceAssistancePreference

class VoiceAssistanceDialog : UserInteractionMultiSelectionDialog() {

    /**
     * Fetched once when the dialog object is constructed, so every button writes to the same
     * preference instance.
     */
    private val voiceAssistancePreference: VoiceAssistancePreference = BringgApp.getInstance().getVoiceAssistancePreference()

    override fun getTitle(): String = BringgResources.getString(R.string.voice_assist_dialog_title)

    override fun getContent(): String = BringgResources.getString(R.string.voice_assist_dialog_message)

    override fun getUserInteractionItems(): List<UserInteractionItem> = arrayListOf(
            UserInteractionItem(BringgResources.getString(R.string.yes), View.OnClickListener
            {
                onUserSelection(VoiceAssistanceMode.ENABLED)
            }),
            UserInteractionItem(BringgResources.getString(R.string.no), View.OnClickListener
            {
                onUserSelection(VoiceAssistanceMode.DISABLED)
            }),
            UserInteractionItem(BringgResources.getString(R.string.not_now), View.OnClickListener
            {
                // "Not now" is saved as ASK rather than leaving the stored mode unchanged.
                onUserSelection(VoiceAssistanceMode.ASK)
            })
    )

    private fun onUserSelection(mode: VoiceAssistanceMode) {
        voiceAssistancePreference.setVoiceAssistanceMode(mode)

        when (mode) {
            // Added to the back stack, so pressing Back removes the onboarding fragment again;
            // commitAllowingStateLoss lets this run even after the activity has saved its state.
            VoiceAssistanceMode.ENABLED -> requireActivity().also {
                it.supportFragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .add(android.R.id.content, VoiceAssistantOnboardingFragment.newInstance(), TAG)
                    .commitAllowingStateLoss()
            }

            else -> {}
        }
        // Runs for every mode, after any onboarding transaction has been committed.
        dismissAllowingStateLoss()
    }

    override fun getIcon(): Int = 0

    companion object {

        const val TAG = "VoiceAssistanceDialog"
    }

}
