/*
 * Texts the current waypoint's customer, using the spoken words after the command phrase as the
 * message body. It confirms with feedback that names the customer, and only when a customer
 * exists.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.CustomerPhoneActionsExecutor
import java.util.Locale

class TextCustomerVoiceCommand(
    private val context: Context,
    private val phoneActionsExecutor: CustomerPhoneActionsExecutor,
    private val contentManager: ContentManager
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val task = VoiceCommandsHelper.getTask(contentManager)
        val waypoint = VoiceCommandsHelper.getWayPoint(contentManager)
        val customer = waypoint?.getCustomer()

        // The phrase is lowercased so that removePrefix matches lowercase speech. For example,
        // phrase "Text customer" with speech "text customer on my way" leaves " on my way", and
        // speech without that prefix is sent whole.
        val text = BringgResources.getString(VoiceCommands.TEXT_CUSTOMER.phrase).lowercase(Locale.getDefault())

        phoneActionsExecutor.onMessageCustomer(context, task, waypoint, speech.removePrefix(text))

        if (customer != null) {
            val feedback = BringgResources.getStringFormat(R.string.voice_assist_call_customer_feedback_success)
                .with("customer", customer.name).format()
            callback.onFeedback(feedback)
        }

    }
}
