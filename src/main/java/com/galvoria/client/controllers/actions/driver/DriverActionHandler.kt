/*
 * Routes a tapped driver action to the presenter according to its task action type. For the types
 * that need it, the action's JSON data is checked first. Form, picture, signature, iframe and
 * question actions each go to a matching presenter call; any other type is only logged. When
 * required data is missing, the handler reports the error to ActionMonitor and calls
 * onActionFailed instead of opening anything. The handlers are open, so a subclass can change how
 * one type is handled while keeping the routing, and the question results list is passed on to the
 * presenter.
 */
package com.galvoria.client.controllers.actions.driver

import android.text.TextUtils
import android.util.Log
import com.galvoria.client.logging.ActionMonitor
import evlaria.models.QuestionActionData
import evlaria.models.QuestionResult
import evlaria.models.configuration.DriverActionItem
import evlaria.models.configuration.TaskAction
import org.json.JSONObject

open class DriverActionHandler(val presenter: DriverActionPresenter) {

    fun handleActionClicked(
        allActions: List<DriverActionItem>,
        actionItem: DriverActionItem,
        questionsResults: ArrayList<QuestionResult>
    ) {
        when (actionItem.taskAction) {
            TaskAction.FORM -> onActionFormClicked(actionItem, questionsResults)
            TaskAction.TAKE_SIGNATURE -> onActionSignatureClicked(allActions, actionItem, questionsResults)
            TaskAction.TAKE_PICTURE -> onActionPhotoClicked(allActions, actionItem, questionsResults)
            TaskAction.OPEN_IFRAME -> onIFrameActionClicked(actionItem, questionsResults)
            TaskAction.ASK_QUESTION -> onAskQuestionClicked(allActions, actionItem, questionsResults)
            else -> Log.e(TAG, "handleActionClicked(): unhandled action [${actionItem.taskAction}]")
        }
    }

    open fun onActionFormClicked(actionItem: DriverActionItem, questionsResults: ArrayList<QuestionResult>) {
        // Records the form opening together with the action's rule before the presenter opens it.
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.form_opened, "action_rule = " + actionItem.rule)
        presenter.openForm(actionItem, questionsResults)
    }

    open fun onActionPhotoClicked(
        allActions: List<DriverActionItem>,
        actionItem: DriverActionItem,
        questionsResults: ArrayList<QuestionResult>
    ) {
        presenter.takePicture(actionItem, questionsResults)
    }

    open fun onActionSignatureClicked(
        allActions: List<DriverActionItem>,
        actionItem: DriverActionItem,
        questionsResults: ArrayList<QuestionResult>
    ) {
        var disclaimer = ""
        if (actionItem.taskAction == TaskAction.TAKE_SIGNATURE) {
            // optString gives an empty string for a missing key, but for a JSON null it gives the
            // text "null". Example: {"disclaimer": null} yields "null", which the next check turns
            // into "".
            disclaimer = actionItem.data?.optString("disclaimer") ?: ""
            if (JSONObject.NULL.toString() == disclaimer) {
                disclaimer = ""
            }
        }
        presenter.takeSignature(actionItem, questionsResults, disclaimer)
    }

    open fun onAskQuestionClicked(
        allActions: List<DriverActionItem>,
        actionItem: DriverActionItem,
        questionsResults: ArrayList<QuestionResult>
    ) {
        // The checks run in order and the first failure reports, fails the action and returns.
        // Only the presence of the keys is checked here; their contents are read by
        // QuestionActionData.
        val data = actionItem.data
        if (data == null) {
            ActionMonitor.getInstance().onError(TAG, "failed to display question - 'data' is null")
            presenter.onActionFailed(actionItem)
            return
        }
        if (!data.has(PARAM_NAME_QUESTION)) {
            ActionMonitor.getInstance()
                .onError(TAG, "failed to display question - 'question' parameter is missing")
            presenter.onActionFailed(actionItem)
            return
        }
        if (!data.has(PARAM_NAME_ANSWERS)) {
            ActionMonitor.getInstance()
                .onError(TAG, "failed to display question - 'answers' parameter is null")
            presenter.onActionFailed(actionItem)
            return
        }
        val questionActionData = QuestionActionData(data)
        presenter.askQuestion(actionItem, questionActionData, questionsResults)
    }

    open fun onIFrameActionClicked(actionItem: DriverActionItem, questionResults: ArrayList<QuestionResult>) {
        val data = actionItem.data
        // Example: {"url": ""} fails like a missing url, so the browser is opened only with a
        // non-empty address.
        if (data == null || !data.has("url") || TextUtils.isEmpty(data.optString("url"))) {
            ActionMonitor.getInstance().onError(TAG, "failed to open iframe. data object is null")
            presenter.onActionFailed(actionItem)
            return
        }
        // The action's title is passed as the browser screen's title.
        presenter.startBrowserAction(actionItem, data.optString("url"), actionItem.title, questionResults)
    }

    companion object {
        /**
         * Built from DriverActionHandler itself, so subclasses log under the same tag.
         */
        val TAG = DriverActionHandler::class.java.simpleName
        val PARAM_NAME_QUESTION = "question"
        val PARAM_NAME_ANSWERS = "answers"
    }
}
