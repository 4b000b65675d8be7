/*
 * Pairs the feedback screen's view and presenter: the presenter base class is bound to this View
 * type, and the view adds progress, navigation and error hooks.
 */
package com.galvoria.client.ui.feedback

import android.content.Intent
import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.ProgressViewable

interface FeedbackContract {

    abstract class Presenter : BasePresenter<View>() {

        abstract fun sendFeedback(feedback: String, intent: Intent)

        abstract fun onHomeButtonClick()
    }

    interface View : ProgressViewable {

        fun onBackPressed()

        fun finish()

        fun showConnectionError()

        fun showEmptyFeedbackMessage()
    }

    companion object {

        internal const val FEEDBACK_PARAMETERS = "feedback_extras"
    }
}
