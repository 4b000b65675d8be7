/*
 * Declares an RxJava view of the SDK covering shift history and task history, paged for one shift
 * or overall. It also covers daily, weekly and monthly payments, and feedback upload with an
 * optional log.
 */
package com.galvoria.client.controllers

import evlaria.history.payments.models.PaymentsHistoryEntry
import evlaria.models.tasks.Task
import evlaria.shift.Shift
import io.reactivex.Completable
import io.reactivex.Single

interface ReactiveSDKClient {

    fun getHistoryShifts(): Single<List<Shift>>

    fun getHistoryTasks(shiftId: Long, page: Int): Single<List<Task>>

    fun getHistoryTasks(page: Int): Single<List<Task>>

    fun getDailyPayments(): Single<List<PaymentsHistoryEntry>>

    fun getWeeklyPayments(): Single<List<PaymentsHistoryEntry>>

    fun getMonthlyPayments(): Single<List<PaymentsHistoryEntry>>

    fun sendFeedback(feedback: String, logFile: ByteArray?): Completable
}
