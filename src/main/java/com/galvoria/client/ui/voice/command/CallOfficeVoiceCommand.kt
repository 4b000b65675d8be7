/*
 * Dials the merchant phone number from the current configuration and confirms with feedback, or
 * reports CALL_OFFICE when no number is available.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.util.PhoneUtil
import evlaria.providers.ConfigProvider

class CallOfficeVoiceCommand(
    private val context: Context,
    private val configProvider: ConfigProvider
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val merchant = configProvider.configuration.merchant
        val number = merchant?.phone

        // This check covers a missing merchant as well as a null or empty phone, and the early
        // return keeps makeACall from running without a number.
        if (number.isNullOrEmpty()) {
            callback.onError(VoiceCommandError.CALL_OFFICE)
            return
        }

        PhoneUtil.makeACall(context, number, ActionMonitor.UserAction.call_office)

        val feedback = BringgResources.getString(R.string.voice_assist_call_office_feedback_success)
        callback.onFeedback(feedback)

    }
}
