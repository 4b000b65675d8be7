/*
 * Declares an async send of feedback text with an optional log file as bytes.
 */
package com.galvoria.client.content.feedback

import io.reactivex.Completable

interface FeedbackSender {

	fun sendFeedback(feedback: String, logFile: ByteArray?): Completable
}
