/*
 * Shows a question dialog for a driver action and delivers the chosen answer to a callback. The
 * factory packs the question, the question action, a copy of all actions and a ResultReceiver into
 * the arguments. The receiver turns the "answer_action" result into a callback call. initArguments
 * must run before getTitle or getActionById, because it fills the lateinit fields those methods
 * read.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver

import evlaria.models.QuestionActionData
import evlaria.models.configuration.DriverActionItem

class DriverQuestionDialog : QuestionDialog() {

    private lateinit var questionAction: DriverActionItem
    private lateinit var allActions: Collection<DriverActionItem>

    /**
     * The actions are turned into a set on each call, and the lookup by id is run over that set.
     */
    override fun getActionById(id: Long): Parcelable? =
        DriverActionItem.findDriverActionById(allActions.toSet(), id)

    override fun getTitle(): String = questionAction.title

    override fun initArguments() {
        super.initArguments()
        val args: Bundle = requireArguments()
        // The !! throws if the argument is missing. The newInstance factory always sets this
        // argument and the next one.
        questionAction = args.getParcelable("question_action")!!
        allActions = args.getParcelableArrayList("all_actions")!!
    }

    interface Callback {
        fun onAnswerClicked(actionItem: DriverActionItem?)
    }

    companion object {
        @JvmStatic
        val TAG = DriverQuestionDialog::class.simpleName

        @JvmStatic
        fun newInstance(
            allActions: Collection<DriverActionItem>,
            questionAction: DriverActionItem,
            question: QuestionActionData,
            callback: Callback
        ): DriverQuestionDialog {
            val questionDialog = DriverQuestionDialog()
            val args = Bundle().apply {
                putParcelable("question", question)
                putParcelable("question_action", questionAction)
                // The actions are copied into an ArrayList because the Bundle only stores
                // parcelable lists as ArrayList.
                putParcelableArrayList("all_actions", ArrayList(allActions))
                putParcelable(
                    "result_receiver",
                    object : ResultReceiver(Handler()) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            // The answer is null when no result bundle arrives or it lacks
                            // "answer_action". The callback receives that null.
                            val answer: DriverActionItem? =
                                resultData?.getParcelable<DriverActionItem>("answer_action")
                            callback.onAnswerClicked(answer)
                        }
                    }
                )
            }
            questionDialog.arguments = args
            return questionDialog
        }
    }
}
