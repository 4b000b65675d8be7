/*
 * Defines the screen-side callbacks that DriverActionHandler drives. There is one call per
 * supported action type to open the matching UI, and onActionFailed, which the handler calls when
 * an action's data is incomplete. Each opening call also receives the question results list the
 * handler was given.
 */
package com.galvoria.client.controllers.actions.driver

import evlaria.models.QuestionActionData
import evlaria.models.QuestionResult
import evlaria.models.configuration.DriverActionItem

interface DriverActionPresenter {

    fun openForm(actionItem: DriverActionItem, questionsResults: ArrayList<QuestionResult>)

    /**
     * The handler passes only a non-empty url taken from the action's data.
     */
    fun startBrowserAction(
        action: DriverActionItem,
        url: String,
        title: String,
        questionResults: ArrayList<QuestionResult>
    )

    /**
     * The disclaimer is an empty string when the action data has none or has a JSON null.
     */
    fun takeSignature(
        actionItem: DriverActionItem,
        questionsResults: ArrayList<QuestionResult>,
        disclaimer: String
    )

    fun takePicture(actionItem: DriverActionItem, questionsResults: ArrayList<QuestionResult>)

    /**
     * Called only after the data is known to contain both the question and answers keys.
     */
    fun askQuestion(
        actionItem: DriverActionItem,
        data: QuestionActionData,
        questionsResults: ArrayList<QuestionResult>
    )

    fun onActionFailed(actionItem: DriverActionItem)

    fun onActionDone(actionItem: DriverActionItem)
}
