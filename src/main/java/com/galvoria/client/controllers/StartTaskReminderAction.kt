/*
 * Maps each choice from the start-task reminder dialog to the matching call on the alert
 * interaction, passing the order id, task id and the interaction's current foreground state. A
 * canceled dialog makes no interaction call. The class is itself a function of the dialog action,
 * so it can be handed directly to the dialog as its callback.
 */
package com.galvoria.client.controllers

import com.galvoria.client.ui.fragments.StartTaskReminderDialog

class StartTaskReminderAction(
    private val interaction: AlertActionHandler.AlertActionInteraction,
    private val orderId: Long,
    private val taskId: Long
) : (StartTaskReminderDialog.DialogAction) -> Unit {
    override fun invoke(action: StartTaskReminderDialog.DialogAction) {
        when (action) {
            StartTaskReminderDialog.DialogAction.START_TASK -> interaction.startClickedFromStartTaskReminder(
                orderId, taskId, interaction.foregroundState
            )

            StartTaskReminderDialog.DialogAction.VIEW_TASK -> interaction.viewOrderClickedFromStartTaskReminder(
                orderId, taskId, interaction.foregroundState
            )

            StartTaskReminderDialog.DialogAction.CANCELED -> {
                AlertActionHandler.TAG
            }
        }
    }
}
