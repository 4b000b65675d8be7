/*
 * Question dialog for one task action. newInstance stores the task id, the question data, the
 * action data, the question item, all candidate actions and a ResultReceiver in the arguments. The
 * receiver routes each result to Callback: the cancel code goes to onQuestionDialogCanceled, and
 * any other code goes to onAnswerClicked. initArguments reads the task id, question item and
 * action list back and must run before getTitle, initContent or getActionById use them.
 */
package com.galvoria.client.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver
import android.widget.TextView
import com.galvoria.client.R
import com.galvoria.client.util.ext.setText
import evlaria.actions.ActionData
import evlaria.models.QuestionActionData
import evlaria.models.configuration.TaskActionItem

class TaskQuestionDialog : QuestionDialog() {

    companion object {

        const val KEY_TASK_ID = "task_id"
        val TAG: String? = TaskQuestionDialog::class.simpleName

        @JvmStatic
        fun newInstance(
            taskId: Long, allActions: Collection<TaskActionItem>, actionData: ActionData, callback: Callback
        ): TaskQuestionDialog {
            return TaskQuestionDialog().apply {
                arguments = Bundle().apply {
                    putLong(KEY_TASK_ID, taskId)
                    // actionItem.data must be non-null, or creating the dialog fails here.
                    putParcelable("question", QuestionActionData(actionData.actionItem.data!!))
                    putParcelable("action_data", actionData)
                    putParcelable("question_action", actionData.actionItem)
                    // Copied into an ArrayList because putParcelableArrayList accepts only an
                    // ArrayList.
                    putParcelableArrayList("all_actions", ArrayList(allActions))
                    putParcelable("result_receiver",
                    object : ResultReceiver(Handler()) {
                        public override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            if (resultCode == QuestionDialog.RESULT_CODE_QUESTION_DIALOG_CANCELED) {
                                callback.onQuestionDialogCanceled(resultData?.getParcelable("question"))
                            } else {
                                // Any other result code is treated as an answer, and the
                                // bundle must then be present with action data.
                                callback.onAnswerClicked(
                                    resultData!!.getParcelable<Parcelable>("action_data") as ActionData,
                                    resultData.getParcelable<Parcelable>("answer_action") as TaskActionItem?
                                )
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Stays 0 until initArguments runs.
     */
    private var taskId: Long = 0L
    /**
     * Reading this before initArguments throws UninitializedPropertyAccessException.
     */
    private lateinit var questionAction: TaskActionItem
    private lateinit var allActions: Collection<TaskActionItem>

    interface Callback {
        fun onAnswerClicked(actionData: ActionData, nextAction: TaskActionItem?)
        fun onQuestionDialogCanceled(question: QuestionActionData?)
    }

    override fun initArguments() {
        super.initArguments()

        // requireArguments throws if the dialog was not built with arguments, such as through
        // newInstance.
        requireArguments().let {
            taskId = it.getLong(KEY_TASK_ID)
            questionAction = it.getParcelable("question_action")!!
            allActions = it.getParcelableArrayList("all_actions")!!
        }
    }

    override fun getTitle(): String {
        return questionAction.title
    }

    override fun initContent() {
        // The content view is filled only when getContent returns non-null. The task id is passed
        // along with the text.
        getContent()?.let {
            rootView.findViewById<TextView>(R.id.user_interaction_content).also { textView ->
                textView.setText(it, taskId)
            }
        }
    }

    override fun getActionById(id: Long): Parcelable? {
        // The collection is copied into a set on every lookup, then searched for a matching id;
        // this returns null when none matches.
        return TaskActionItem.findTaskActionById(allActions.toSet(), id)
    }
}
