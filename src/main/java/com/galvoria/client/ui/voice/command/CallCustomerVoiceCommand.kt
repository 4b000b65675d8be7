/*
 * Starts a call to the customer of the current waypoint through the phone-actions executor, then
 * sends spoken feedback that names that customer.
 */
package com.galvoria.client.ui.voice.command

import android.content.Context
import com.galvoria.client.R
import com.galvoria.client.content.ContentManager
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.controllers.CustomerPhoneActionsExecutor

class CallCustomerVoiceCommand(
    private val context: Context,
    private val phoneActionsExecutor: CustomerPhoneActionsExecutor,
    private val contentManager: ContentManager
) : VoiceCommand {

    override fun execute(callback: VoiceCommandCallback, speech: String) {
        val task = VoiceCommandsHelper.getTask(contentManager)
        val waypoint = VoiceCommandsHelper.getWayPoint(contentManager)
        val customer = waypoint?.getCustomer()

        // The call is requested even when the waypoint is null, so a null waypoint reaches the
        // executor.
        phoneActionsExecutor.onCallCustomer(context, task, waypoint)

        // When there is no customer, no feedback is sent, and the callback receives neither
        // feedback nor an error.
        if (customer != null) {
            val feedback = BringgResources.getStringFormat(R.string.voice_assist_call_customer_feedback_success)
                .with("customer", customer.name).format()
            callback.onFeedback(feedback)
        }

    }
}
