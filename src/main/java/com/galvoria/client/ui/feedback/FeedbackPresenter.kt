package com.galvoria.client.ui.feedback

import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Log
import com.galvoria.client.content.feedback.FeedbackSender
import com.galvoria.client.util.ext.toByteArray
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class FeedbackPresenter(

        private val feedbackSender: FeedbackSender

) : FeedbackContract.Presenter() {

    companion object {

        const val  TAG = "FeedbackPresenter"

        const val  DELIMITER = "\n\n"
    }

    /**
     * Blank input, including whitespace only, is rejected before loading starts, so no request is
     * made for it.
     */
    override fun sendFeedback(feedback: String, intent: Intent) {
        assertViewAttached()

        if (feedback.isBlank()) {
            view!!.showEmptyFeedbackMessage()
            return
        }

        view!!.showLoading()

        // The message is the user's text, a blank line, then the extra subject and text joined
        // with nothing between them, e.g. "hi\n\nSubjBody".
        val feedbackTextBuilder = StringBuilder(feedback)

        feedbackTextBuilder.append(DELIMITER)

        var parcelable: Parcelable? = null

        val extras = intent.extras
                ?.getBundle(FeedbackContract.FEEDBACK_PARAMETERS)

        if (extras != null) {
            feedbackTextBuilder.append(extras.getString(Intent.EXTRA_SUBJECT, ""))
            feedbackTextBuilder.append(extras.getString(Intent.EXTRA_TEXT, ""))

            parcelable = extras.getParcelable(Intent.EXTRA_STREAM)
        }

        val contentResolver = view!!.getContext()!!.contentResolver

        // The stream extra is cast to Uri and read to bytes on the io scheduler, when the request
        // is subscribed, so a stream that cannot be read ends in the error branch below.
        // On success the screen closes; on failure loading is hidden again so the user can retry.
        // The subscription is held by the presenter's disposables.
        Completable.defer {
            val attachmentImage = parcelable?.run {
                val uri = this as Uri
                contentResolver.openInputStream(uri)?.use { it.toByteArray() }
            }

            feedbackSender
                    .sendFeedback(feedback = feedbackTextBuilder.toString(), logFile = attachmentImage)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { view?.finish() },
                        { error ->
                            Log.e(TAG, "sendFeedback: error", error)

                            view?.run {
                                hideLoading()
                                showConnectionError()
                            }
                        }
                )
                .addTo(compositeDisposable)
    }

    override fun onHomeButtonClick() {
        assertViewAttached()

        view!!.onBackPressed()
    }
}
