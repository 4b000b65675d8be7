/*
 * Shows a question with one tappable button per answer and reports the choice through a
 * ResultReceiver, with subclasses supplying the title and the lookup from an answer's goToId to
 * the next action. The question, receiver and optional action data are read from the fragment
 * arguments in onCreateDialog, and the buttons are built in onViewCreated. A click records a
 * QuestionResult on the action data. If the next action is another well-formed question, it
 * replaces the current one in the same dialog; otherwise the dialog dismisses and sends the next
 * action. Cancelling sends the question that is showing at that moment.
 */
package com.galvoria.client.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.galvoria.client.R
import com.galvoria.client.logging.ActionMonitor

import evlaria.actions.ActionData
import evlaria.models.QuestionActionData
import evlaria.models.QuestionResult
import evlaria.models.configuration.TaskAction
import evlaria.models.configuration.TaskActionItem

import org.json.JSONObject

abstract class QuestionDialog : UserInteractionDialog() {

    companion object {
        const val RESULT_CODE_ANSWER_CLICKED = 0
        const val RESULT_CODE_QUESTION_DIALOG_CANCELED = 1

        const val KEY_QUESTION = "question"
        const val KEY_ANSWER_ACTION = "answer_action"
        const val KEY_ACTION_DATA = "action_data"
        const val KEY_RESULT_RECEIVER = "result_receiver"

        const val KEY_ALL_ACTIONS = "all_actions"
        const val KEY_QUESTION_ACTION = "question_action"

        const val TAG = "QuestionDialog"
    }

    abstract override fun getTitle(): String

    override fun getIcon(): Int = R.string.fa_question_circle

    /**
     * Reads questionData, so it relies on initArguments having already run in onCreateDialog.
     */
    override fun getContent(): String? = questionData.question

    /**
     * There are no action buttons here, because the answers are rendered as their own buttons by
     * showAnswers.
     */
    override fun getFirstActionButtonText(): String? = null

    override fun getSecondActionButtonText(): String? = null

    override fun onFirstActionButtonClick() {
        // not used
    }

    private lateinit var mainView: ViewGroup
    private var dividerDrawable: Drawable? = null
    /**
     * Holds the ScrollView that wraps the answer list, so the next showAnswers call can remove the
     * old list before adding a new one.
     */
    private var answersView: ViewGroup? = null
    private lateinit var resultReceiver: ResultReceiver
    private lateinit var questionData: QuestionActionData
    /**
     * May be null; in that case clicks record no result and never chain to a follow-up question.
     */
    private var actionData: ActionData? = null

    /**
     * Any Parcelable returned here is passed back in the result bundle, but only a TaskActionItem
     * can trigger chaining or the scanner icon.
     */
    abstract fun getActionById(actionId: Long): Parcelable?

    open fun initArguments() {
        // When arguments are missing, the dialog logs and dismisses without assigning questionData
        // or resultReceiver.
        val args = arguments
        if (args == null) {
            ActionMonitor.instance.onError(TAG, "arguments are null. dialog dismiss")
            dismiss();
        } else {
            // The !! throws if the question or receiver is absent, while the action data is
            // optional.
            questionData = args.getParcelable(KEY_QUESTION)!!
            resultReceiver = args.getParcelable(KEY_RESULT_RECEIVER)!!
            actionData = args.getParcelable(KEY_ACTION_DATA)
        }
    }

    /**
     * After chaining this sends the current question, not the first one, because questionData is
     * reassigned by showNextQuestion.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        val resultData = Bundle().apply { putParcelable(KEY_QUESTION, questionData) }
        resultReceiver.send(RESULT_CODE_QUESTION_DIALOG_CANCELED, resultData)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reads the arguments before the base dialog is built, so the fields are set before any
        // later callback uses them.
        initArguments()
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.user_interaction_title)
                .setTextColor(ContextCompat.getColor(view.context, R.color.need_to_leave_title_color))
        mainView = view.findViewById(R.id.main_layout)
        mainView.visibility = View.VISIBLE
        dividerDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.divider_light_light_grey,
                mainView.context.theme
        )
        showAnswers()
    }

    private fun showNextQuestion(newActionData: ActionData, data: JSONObject) {
        // ask more questions
        questionData = QuestionActionData(data)
        actionData = newActionData

        // update args
        requireArguments().apply {
            // Writes the new question back into the arguments, so initArguments below and any
            // recreated fragment load the chained question instead of the original.
            putParcelable(KEY_QUESTION, questionData)
            putParcelable(KEY_QUESTION_ACTION, newActionData.actionItem)
            putParcelable(KEY_ACTION_DATA, newActionData)
        }

        // update showing view
        initArguments()
        initView()
        showAnswers()
    }

    private fun showAnswers() {
        // On the first call there is nothing to remove; on later calls the previous ScrollView is
        // dropped so the answers do not stack.
        answersView?.run { mainView.removeView(this) }

        answersView = LinearLayout(context).apply {
            id = R.id.user_interaction_dialog_answers
            orientation = LinearLayout.VERTICAL

            for (answer in questionData.answers) {
                val answerButton = LayoutInflater.from(context).inflate(R.layout.question_dialog_answer_button, this, false) as TextView
                answerButton.apply {
                    text = answer.text
                    setOnClickListener {
                        val nextAction = getActionById(answer.goToId)
                        ActionMonitor.instance.onAction(ActionMonitor.UserAction.answer_clicked, "user clicked answer=$answer for actionData=$actionData, nextAction=$nextAction")
                        // Taken as a local copy so the bundle sent below carries the same object
                        // the result was added to.
                        val currentActionData = actionData
                        currentActionData?.apply {
                            addQuestionResult(QuestionResult(actionItem.id, answer.id))

                            if (nextAction is TaskActionItem && TaskAction.ASK_QUESTION == nextAction.taskAction) {
                                val data = nextAction.data
                                // Chains only if the payload has both "question" and "answers";
                                // otherwise an ASK_QUESTION action falls through to a normal
                                // dismiss and result.
                                if (data != null && data.has(KEY_QUESTION) && data.has("answers")) {
                                    showNextQuestion(ActionData(nextAction, this), data)
                                    return@setOnClickListener
                                }
                            }
                        }

                        // Reached for every non-chained click, including when actionData is null,
                        // so the receiver always hears about the answer.
                        dismissAllowingStateLoss()
                        resultReceiver.send(RESULT_CODE_ANSWER_CLICKED, Bundle().apply {
                            putParcelable(KEY_ANSWER_ACTION, nextAction)
                            putParcelable(KEY_ACTION_DATA, currentActionData)
                        })
                    }
                }

                addView(answerButton)
                // The divider is added after each answer, the last one included.
                addView(ImageView(context).apply { setImageDrawable(dividerDrawable) })
                // True only for a single-answer question, so the icon switch can happen at most
                // once per list.
                if (questionData.answers.size == 1) {
                    val nextAction = getActionById(questionData.answers.first().goToId)
                    if (nextAction is TaskActionItem && (TaskAction.TAKE_SCAN == nextAction.taskAction || TaskAction.EDIT_INVENTORY == nextAction.taskAction)) {
                        setIcon(R.string.fa_scanner)
                    }
                }
            }
        }.run {
            // The run returns this ScrollView, so answersView ends up holding the wrapper rather
            // than the LinearLayout.
            ScrollView(context).apply {
                addView(this@run)
            }
        }
        mainView.addView(answersView)
    }
}
