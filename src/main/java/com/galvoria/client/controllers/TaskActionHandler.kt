/*
 * Routes a tapped task action to the matching screen, dialog or launcher on the hosting
 * TaskActivity, after checking that the action may run. handleActionClicked is the entry point: it
 * drops UNKNOWN items, checks permission through AllowedActionHelper unless a cancel flow is
 * running, builds one ActionData, and dispatches on TaskAction to an onXxx handler. Question
 * actions loop back: an answer in the dialog either ends the flow or feeds the next action into
 * handleActionClicked again, carrying the same flow UUID and the question results gathered so far.
 * Most handlers check task state (accepted, checked in, started) and show a toast when it is not
 * met, and many pop the action fragment through removeTaskActionFragment. PendingActionCallback is
 * reported to only from the question dialog and the open-app path.
 */
package com.galvoria.client.controllers

import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.annotation.VisibleForTesting

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.logging.ActionMonitor
import com.galvoria.client.ui.actions.AllowedActionHelper
import com.galvoria.client.ui.actions.payment.TakePaymentActivity
import com.galvoria.client.ui.activities.TaskActivity
import com.galvoria.client.ui.fragments.TaskQuestionDialog
import com.galvoria.client.ui.interfaces.PendingActionCallback
import com.galvoria.client.util.WayPointActionHandler
import com.galvoria.client.util.ui.toasts.ToastUtil

import evlaria.actions.ActionData
import evlaria.content.ResultCallback
import evlaria.content.TaskPropertiesInjector
import evlaria.controllers.ScanManager
import evlaria.logging.BringgLog
import evlaria.models.QuestionActionData
import evlaria.models.QuestionResult
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem
import evlaria.models.configuration.TipConfig
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.TaskActionHelper
import evlaria.util.annotations.Mockable

import java.util.UUID

/**
 * Keeps no state beyond the activity and the permission helper; every visible effect (dialogs,
 * activities, toasts, back-stack pops) goes through the activity.
 */
@Mockable
open class TaskActionHandler(
        val activity: TaskActivity,
        private val allowedActionHelper: AllowedActionHelper
) {

    companion object {
        /**
         * Log tag shared by Log, BringgLog and ActionMonitor calls in this class.
         */
        const val TAG = "TaskActionHandler"
        /**
         * Key that must be present in an ASK_QUESTION item's data object, checked by
         * onAskQuestionClicked before the dialog is shown.
         */
        const val PARAM_NAME_QUESTION = "question"
        /**
         * Second required key in the same data object; a missing key aborts the question with a
         * toast.
         */
        const val PARAM_NAME_ANSWERS = "answers"
    }

    /** Whether the task is ready to perform an action (ex: take signature, take scan, etc.)
     *  - when BeforeStartTaskAction = true -> the action can be performed only if the task is accepted
     *  - when BeforeStartTaskAction = false -> the action can be performed only when the task is checked in */
    private fun isTaskReadyForAction(actionData: ActionData, task: Task): Boolean {
        return if (actionData.actionItem.rule.isBeforeStartTaskAction)
            task.isAccepted
        else
            task.isCheckedIn
    }

    fun displayQuestionDialog(
            actionData: ActionData,
            allActions: Collection<TaskActionItem>,
            task: Task,
            waypoint: Waypoint,
            isCancelFlow: Boolean,
            callback: PendingActionCallback,
            completeTaskWhenActionIsDone: Boolean) {

        // Bridges dialog events back into this handler, capturing task, waypoint, the full action
        // list and the caller's callback so a follow-up action runs with the same context.
        val callbackforTaskQuestionDialog = object : TaskQuestionDialog.Callback {
            override fun onAnswerClicked(data: ActionData, nextAction: TaskActionItem?) {
                // A null next action means the chain of questions ends here. The question is
                // marked done, but the caller hears onActionDone only when
                // completeTaskWhenActionIsDone is set; otherwise the caller is not called back at
                // all.
                if (nextAction == null) {
                    activity.markQuestionAsDone(data)
                    if (completeTaskWhenActionIsDone) {
                        callback.onActionDone()
                    }
                } else {
                    // The follow-up goes through the full handleActionClicked path, so its
                    // permission check runs again, and it reuses the flow UUID and question
                    // results taken from the answered ActionData, which keeps a whole question
                    // chain in one flow.
                    handleActionClicked(allActions, nextAction, task, waypoint, data.flowUUID, data.questionsResults, isCancelFlow, callback, completeTaskWhenActionIsDone)
                }
            }

            // Cancelling always reports onActionCanceled, whatever completeTaskWhenActionIsDone
            // says.
            override fun onQuestionDialogCanceled(question: QuestionActionData?) {
                callback.onActionCanceled()
            }
        }

        // The dialog gets the task id, the full action list and the question's ActionData, and is
        // shown under the fragment tag "QuestionDialog".
        TaskQuestionDialog.newInstance(task.id, allActions, actionData, callbackforTaskQuestionDialog)
                .show(activity.supportFragmentManager, "QuestionDialog")
    }

    /**
     * Entry point for one action tap. Permission failures stop here with a toast; otherwise
     * exactly one handler below is chosen by the item's TaskAction.
     */
    fun handleActionClicked(allActions: Collection<TaskActionItem>,
                            taskActionItem: TaskActionItem,
                            task: Task,
                            waypoint: Waypoint,
                            flowUUID: String?,
                            questionsResults: ArrayList<QuestionResult>,
                            isCancelFlow: Boolean,
                            callback: PendingActionCallback,
                            completeTaskWhenActionIsDone: Boolean) {

        val taskAction = taskActionItem.taskAction
        // UNKNOWN items stop before any permission check or ActionData is built, so nothing is
        // shown to the user.
        if (TaskAction.UNKNOWN == taskAction) {
            Log.e(TAG, "task action is null")
            return
        }

        // Cancel flows skip this general rule check. The signature and photo handlers still run
        // their own permission-status check, so those two are gated in both flows.
        if (!isCancelFlow &&
                !allowedActionHelper.isAllowed(taskActionItem.rule, task, waypoint)) {
            // The toast text always uses MANDATORY_ACTION_PERMISSION_DENIED here, whatever rule
            // failed.
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(taskAction, AllowedActionHelper.MANDATORY_ACTION_PERMISSION_DENIED), Toast.LENGTH_SHORT)
            return
        }

        // One ActionData is built per tap and handed to whichever handler runs; the handlers read
        // task id, waypoint id, action item and cancel flag from it.
        val actionData = createActionData(task, waypoint, taskActionItem, flowUUID, questionsResults, isCancelFlow)
        when (taskAction) {
            TaskAction.TAKE_NOTE -> {
                onActionCommentClicked(task, actionData)
            }
            TaskAction.TAKE_SIGNATURE -> {
                onActionSignatureClicked(task, actionData, isCancelFlow)
            }
            // Forms and added inventory share the form screen and its accepted-task check.
            TaskAction.FORM, TaskAction.ADD_INVENTORY -> {
                onActionFormClicked(task, actionData)
            }
            TaskAction.TAKE_PICTURE -> {
                onActionPhotoClicked(task, actionData, isCancelFlow)
            }
            TaskAction.TAKE_SCAN -> {
                onActionScanClicked(task, waypoint, actionData)
            }
            TaskAction.TAKE_PAYMENT -> {
                onActionPaymentClicked(task, waypoint, actionData)
            }
            TaskAction.TAKE_TIP -> {
                onActionTipClicked(task, actionData)
            }
            TaskAction.TAKE_CASH -> {
                onActionCashClicked(task, actionData)
            }
            // Questions first load every action (topLevelOnly = false, not just top-level ones) so
            // the dialog gets the complete list when the answer may point to a nested next action.
            TaskAction.ASK_QUESTION -> {
                generateTaskActionList(waypoint, false, object : ResultCallback<Collection<TaskActionItem>> {
                    override fun onResult(allActionItem: Collection<TaskActionItem>) {
                        onAskQuestionClicked(actionData, allActionItem, task, waypoint, isCancelFlow, callback, completeTaskWhenActionIsDone)
                    }
                })
            }
            TaskAction.OPEN_IFRAME -> {
                onIFrameActionClicked(actionData, task.externalId)
            }
            TaskAction.EDIT_INVENTORY -> {
                onEditInventoryClicked(actionData)
            }
            TaskAction.COMMENT_ADDRESS -> {
                activity.openAddressComment(actionData)
            }
            TaskAction.REJECT_INVENTORY -> {
                onRejectInventoryClicked(actionData, waypoint)
            }
            TaskAction.CANCEL_TASK -> {
                onCancelTask(actionData)
            }
            TaskAction.OPEN_APP -> {
                onOpenApp(actionData, callback)
            }
            TaskAction.UNKNOWN -> {
                BringgLog.error(TAG, "error - handle action called with TaskAction.UNKNOWN")
            }
            else -> {}
        }
    }

    /**
     * Only task id, waypoint id, item, flow UUID, question results and cancel flag vary; the 0L,
     * null, false and null arguments fill ActionData's other constructor positions with fixed
     * values.
     */
    @VisibleForTesting
    fun createActionData(
            task: Task,
            waypoint: Waypoint,
            taskActionItem: TaskActionItem,
            flowUUID: String?,
            questionsResults: ArrayList<QuestionResult>,
            isCancelFlow: Boolean) =
            ActionData(
                    task.id,
                    waypoint.id,
                    0L,
                    taskActionItem,
                    null,
                    flowUUID,
                    questionsResults,
                    false,
                    null,
                    isCancelFlow)

    /**
     * generateTakePaymentIntent builds on this Intent; as a separate method it can be stubbed in
     * tests.
     */
    @VisibleForTesting
    fun createPaymentIntent() = Intent(activity, TakePaymentActivity::class.java)

    /**
     * Passes the task's actions (only the top-level ones when [topLevelOnly]) to [callback],
     * or an empty list when the waypoint or its task is missing.
     */
    fun generateTaskActionList(waypoint: Waypoint?, topLevelOnly: Boolean, callback: ResultCallback<Collection<TaskActionItem>>) {
        // Every path ends in exactly one callback.onResult, so callers waiting on the list always
        // continue, with an empty list on a missing waypoint or task.
        if (waypoint == null) {
            ActionMonitor.getInstance().onError(TAG, "generateTaskActionList - way point is null")
            callback.onResult(emptyList())
            return
        }

        // The task is resolved from the activity's local store by the waypoint's taskId, not
        // passed in.
        val task = activity.getLocalTask(waypoint.taskId)
        if (task == null) {
            ActionMonitor.getInstance().onError(TAG, "generateTaskActionList - task is null")
            callback.onResult(emptyList())
            return
        }

        // Both branches hand the callback to the activity, which decides when it fires.
        if (topLevelOnly) {
            activity.getTopLevelActions(task, waypoint, callback)
        } else {
            activity.getAllActionsWithUpdatedRules(task, waypoint, callback)
        }
    }

    /**
     * Resolves the TipConfig for the TAKE_TIP action a payment item points to, and falls back to a
     * default TipConfig() whenever the id or its config cannot be found, so the payment still
     * opens.
     */
    fun getTipConfigByTipActionId(wayPoint: Waypoint,
                         task: Task,
                         tipActionId: Long,
                         callback: ResultCallback<TipConfig>) {
        // 0L stands for no tip id; onActionPaymentClicked yields 0L when the item has no data or
        // no take_tip_id key.
        if (tipActionId == 0L) {
            ActionMonitor.getInstance().onError(TAG, "onActionPaymentClicked: take_tip_id is missing")
            callback.onResult(TipConfig())
            return
        }
        // Reads the provider directly (waypoint before task), not the activity's wrapper used in
        // generateTaskActionList.
        activity.taskActionsProvider.getAllActionsWithUpdatedRules(wayPoint, task, object : ResultCallback<Collection<TaskActionItem>> {
            override fun onResult(result: Collection<TaskActionItem>) {
                // Example: tipActionId 42 with TAKE_TIP items whose ids are 7 and 42 picks item
                // 42; its data becomes the TipConfig. No matching id, or a match with null data,
                // gives null and takes the default branch.
                val tipActions = TaskActionItem.getItemsByTaskAction(result, TaskAction.TAKE_TIP)
                val tipConfig = tipActions.firstOrNull { it.id == tipActionId }?.data?.let { TipConfig(it) }
                if (tipConfig == null) {
                    ActionMonitor.getInstance().onError(TAG, "tipConfig is missing, actionId: $tipActionId")
                    callback.onResult(TipConfig())
                } else {
                    callback.onResult(tipConfig)
                }
            }
        })
    }

    /**
     * Extras use fixed key strings, one of them with a space ("action data"), so any code reading
     * them must use these exact keys. Question results are also sent on their own, next to the
     * full ActionData.
     */
    fun generateTakePaymentIntent(actionData: ActionData, tipConfig: TipConfig) : Intent {
        return createPaymentIntent()
                .putExtra("task_id", actionData.taskId)
                .putExtra("way_point_id", actionData.wayPointId)
                .putExtra("action data", actionData)
                .putExtra("tip_config", tipConfig)
                .putExtra("question_results", actionData.questionsResults)
    }

    /**
     * Pops the top back-stack entry only while the activity is in the foreground; in the
     * background the stack is left alone and a non-fatal is logged, so the fragment can remain.
     */
    fun removeTaskActionFragment() {
        // popping the back stack may throw IllegalStateException; catch it to prevent crashes.
        try {
            if (activity.isInForeground) {
                activity.supportFragmentManager.popBackStackImmediate()
            } else {
                ActionMonitor.getInstance().logNonFatal(TAG, "removeTaskActionFragment(), isInForeground = false")
            }
        } catch (e: IllegalStateException) {
            ActionMonitor.getInstance().logNonFatal(TAG, "removeTaskActionFragment(), isInForeground = false", e)
        }
    }

    fun onActionCashClicked(task: Task, actionData: ActionData) {
        // The gate depends on the item's rule: before-start actions need an accepted task, others
        // need a checked-in task.
        if (isTaskReadyForAction(actionData, task)) {
            activity.startCollectCashActivity(actionData, task)
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.error_must_arrive), Toast.LENGTH_SHORT)
        }
        // The fragment is removed in both branches, so a refused cash action still closes the
        // action screen.
        removeTaskActionFragment()
    }

    fun onActionCommentClicked(task: Task, actionData: ActionData) {
        // Notes need an accepted task whatever the item's rule says, unlike cash, scan and tip.
        if (task.isAccepted) {
            WayPointActionHandler.takeNote(activity, actionData, false)
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.must_accept_message), Toast.LENGTH_SHORT)
        }
        removeTaskActionFragment()
    }

    fun onActionFormClicked(task: Task, actionData: ActionData) {
        // On success the fragment is popped before the form opens; on refusal it stays, unlike
        // most other handlers here.
        if (task.isAccepted) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.form_opened)
            removeTaskActionFragment()
            activity.openForm(actionData)
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.must_accept_message), Toast.LENGTH_SHORT)
        }
    }

    fun onActionPaymentClicked(task: Task, wayPoint: Waypoint, actionData: ActionData) {
        // Payment needs a started task, a stricter check than the accepted or checked-in checks
        // elsewhere.
        if (task.isStarted) {
            // Missing data or a missing key both end up as 0L, which getTipConfigByTipActionId
            // treats as no tip id.
            val tipActionId = actionData.actionItem.data?.optLong("take_tip_id") ?: 0L
            getTipConfigByTipActionId(wayPoint, task, tipActionId, object : ResultCallback<TipConfig> {
                override fun onResult(tipConfig: TipConfig) {
                    activity.startActivityForResult(
                        generateTakePaymentIntent(actionData, tipConfig), WayPointActionHandler.GET_PAYMENT)
                }
            })
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.must_start_message), Toast.LENGTH_SHORT)
        }
        // Runs once getTipConfigByTipActionId returns, in both branches, without waiting for the
        // intent inside the callback.
        removeTaskActionFragment()
    }

    fun onActionPhotoClicked(task: Task, actionData: ActionData, isCancelFlow: Boolean) {
        // The fragment is removed before the permission check, so it is gone even when only a
        // toast follows.
        removeTaskActionFragment()
        val permissionStatus = allowedActionHelper.getTaskActionPermissionStatus(
                task,
                actionData.wayPointId,
                actionData.actionItem,
                actionData.isCancelFlow)
        // ACTION_PERMISSION_GRANTED lets the picture be taken. Any other status is passed
        // through to select the error message.
        if (permissionStatus == AllowedActionHelper.ACTION_PERMISSION_GRANTED) {
            activity.takePicture(actionData)
        } else {
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.TAKE_PICTURE, permissionStatus), Toast.LENGTH_SHORT)
        }
    }

    fun onActionScanClicked(task: Task, waypoint: Waypoint, actionData: ActionData) {
        if (isTaskReadyForAction(actionData, task)) {
            ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.scan_opened, "WayPoint Screen")
            // ScanManager.isScannable is evaluated on the waypoint's inventories and passed along
            // as the second argument.
            activity.startScanActivity(actionData, ScanManager.isScannable(waypoint.inventories))
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.error_must_arrive), Toast.LENGTH_SHORT)
        }
        removeTaskActionFragment()
    }

    fun onActionSignatureClicked(task: Task, actionData: ActionData, isCancelFlow: Boolean) {
        // As with photos, the fragment is removed first, whatever the permission outcome.
        removeTaskActionFragment()
        val permissionStatus = allowedActionHelper.getTaskActionPermissionStatus(task, actionData.wayPointId, actionData.actionItem, actionData.isCancelFlow)
        val actionItem = actionData.actionItem
        // ACTION_PERMISSION_GRANTED always lets the signature proceed. ACTION_PERMISSION_DENIED is
        // accepted only inside a cancel flow. Any other status, or ACTION_PERMISSION_DENIED outside
        // a cancel flow, is passed to getErrorMsgToPerformTask to pick the toast text.
        if (permissionStatus == AllowedActionHelper.ACTION_PERMISSION_GRANTED || isCancelFlow && (AllowedActionHelper.ACTION_PERMISSION_DENIED == permissionStatus)) {
            // Disclaimer text and share-with-customer options both come from the action item's
            // configuration via TaskActionHelper.
            val signatureDisclaimer = TaskActionHelper.getSignatureDisclaimer(actionItem)
            val shareWithCustomerOptions = TaskActionHelper.getAllowShareWithCustomerOptions(actionItem)
            activity.takeSignature(actionData, false, signatureDisclaimer, shareWithCustomerOptions)
        } else {
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.TAKE_SIGNATURE, permissionStatus), Toast.LENGTH_SHORT)
        }
    }

    fun onActionTipClicked(task: Task, actionData: ActionData) {
        // Uses the same rule-dependent gate as cash and scan, and removes the fragment in both
        // branches.
        if (isTaskReadyForAction(actionData, task)) {
            activity.startCollectTipActivity(false, actionData)
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.error_must_arrive), Toast.LENGTH_SHORT)
        }
        removeTaskActionFragment()
    }

    /**
     * Checks the item's data before showing the question dialog. Each of the three early returns
     * logs an error and shows a toast but never calls callback, so the caller gets neither
     * onActionDone nor onActionCanceled for a malformed question.
     */
    fun onAskQuestionClicked(actionData: ActionData,
                             allActions: Collection<TaskActionItem>,
                             task: Task,
                             waypoint: Waypoint,
                             isCancelFlow: Boolean,
                             callback: PendingActionCallback,
                             completeTaskWhenActionIsDone: Boolean) {
        val params = actionData.actionItem.data
        if (params == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'data' is null")
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.OPEN_IFRAME, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR), Toast.LENGTH_SHORT)
            return
        }

        if (!params.has(PARAM_NAME_QUESTION)) {
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'question' parameter is missing")
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.OPEN_IFRAME, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR), Toast.LENGTH_SHORT)
            return
        }

        if (!params.has(PARAM_NAME_ANSWERS)) {
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'answers' parameter is null")
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.OPEN_IFRAME, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR), Toast.LENGTH_SHORT)
            return
        }

        displayQuestionDialog(actionData, allActions, task, waypoint, isCancelFlow, callback, completeTaskWhenActionIsDone)
    }

    /**
     * Delegates straight to the activity without checking task state, the fragment or permissions.
     */
    fun onCancelTask(actionData: ActionData) {
        activity.displayCancelTaskDialog(actionData)
    }

    /**
     * Also a plain delegation; no task-state check runs here.
     */
    fun onEditInventoryClicked(actionData: ActionData) {
        activity.startUpdateInventoryActivity(actionData)
    }

    /**
     * Builds the iFrame URL by replacing each placeholder with a literal value, e.g.
     * "?t=#task_id&w=#way_point_id" with task 12 and waypoint 34 becomes "?t=12&w=34"; the auth
     * token and the task's external id are substituted the same way.
     */
    fun onIFrameActionClicked(actionData: ActionData, externalId: String) {
        val item = actionData.actionItem
        if (!item.isDataContainsUrl) {
            ActionMonitor.getInstance().onError(TAG, "failed to open iFrame. data object is null")
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.OPEN_IFRAME, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR), Toast.LENGTH_SHORT)
            return
        }

        // url is dereferenced with !! only after the isDataContainsUrl check above has passed.
        val formatUrl = item.url!!
            .replace("#auth_token", activity.authenticationToken)
            .replace("#task_id", actionData.taskId.toString())
            .replace("#external_id", externalId)
            .replace("#way_point_id", actionData.wayPointId.toString())

        // The fragment is popped only when the URL was built; the error path returns first and
        // keeps it.
        removeTaskActionFragment()
        activity.startBrowserAction(actionData, formatUrl, item.title)
    }

    fun onOpenApp(actionData: ActionData, callback: PendingActionCallback) {
        val actionItem = actionData.actionItem
        if (!actionItem.isDataContainsUrl) {
            ActionMonitor.getInstance().onError(TAG, "failed to open URI - url is missing, taskId=${actionData.taskId}")
            ToastUtil.showToast(activity, allowedActionHelper.getErrorMsgToPerformTask(TaskAction.OPEN_APP, AllowedActionHelper.ACTION_PERMISSION_DENIED_DUE_TO_GENERAL_ERROR), Toast.LENGTH_SHORT)
            return
        }

        // Same url precondition as the iFrame path, checked just above.
        val url = actionItem.url!!
        // A fresh random id is generated on every call, so two taps produce two different request
        // ids in the launched URI.
        val actionRequestId = UUID.randomUUID().toString()
        val formatUrl = url.replace("#{action_request_id}", actionRequestId)

        // After the request id is inserted, the URL goes through TaskPropertiesInjector for this
        // task, and only the string it returns is launched.
        TaskPropertiesInjector.ofTask(actionData.taskId)
                .with(formatUrl)
                .into(object : ResultCallback<String> {
                    override fun onResult(injectorResult: String) {
                        val uriLauncher = activity.app.urlLauncher
                        // launch reports success as a boolean: true records a result, marks the
                        // question done and reports onActionDone; false reports onActionCanceled
                        // and records nothing.
                        if (uriLauncher.launch(activity, injectorResult)) {
                            // actionItem is the same object as actionData.actionItem, so both ids
                            // in this QuestionResult are that one item's id.
                            val questionResult = QuestionResult(actionData.actionItem.id, actionItem.id)
                            actionData.addQuestionResult(questionResult)
                            activity.markQuestionAsDone(actionData)
                            callback.onActionDone()
                        } else {
                            callback.onActionCanceled()
                        }
                    }
                })

        // Runs after into() returns, independent of when the injector's callback fires.
        removeTaskActionFragment()
    }

    fun onRejectInventoryClicked(actionData: ActionData, waypoint: Waypoint) {
        // Allowed for before-start items, or once the waypoint itself (not the task) is checked
        // in; the item is marked done before the return-items dialog opens, and no fragment is
        // popped either way.
        if (actionData.actionItem.rule.isBeforeStartTaskAction || waypoint.isCheckedIn) {
            activity.markQuestionAsDone(actionData)
            activity.displayReturnItemsDialog()
        } else {
            ToastUtil.showToast(activity, BringgResources.getString(R.string.error_must_arrive), Toast.LENGTH_SHORT)
        }
    }
}
