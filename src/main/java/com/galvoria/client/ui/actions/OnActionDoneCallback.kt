/*
 * A base for pending-action callbacks that keeps the action item it was built for, either directly
 * or taken from ActionData, and logs that item as JSON when the action is canceled.
 */
package com.galvoria.client.ui.actions

import com.galvoria.client.ui.interfaces.PendingActionCallback
import evlaria.actions.ActionData
import evlaria.logging.BringgLog
import evlaria.models.configuration.TaskActionItem

abstract class OnActionDoneCallback(val taskActionItem: TaskActionItem?) : PendingActionCallback {

    constructor(actionData: ActionData?) : this(actionData?.actionItem)

    override fun onActionCanceled() {
        BringgLog.error("task action canceled", "action=${taskActionItem?.toJson()}")
    }
}
