/*
 * Wraps blocking SDK calls in RxJava Single and Completable sources. Each call runs inside create,
 * so it happens on subscription, on the subscribing thread, and again for each subscriber. Null
 * responses and a false feedback result become errors, and payment results are unwrapped from
 * their data field.
 */
package com.galvoria.client.controllers

import evlaria.BringgSDKClient
import evlaria.history.payments.models.PaymentsHistoryEntry
import evlaria.models.tasks.Task
import evlaria.shift.Shift
import io.reactivex.Completable
import io.reactivex.Single

class ReactiveSDKAdapter(private val sdkClient: BringgSDKClient) : ReactiveSDKClient {

    override fun getDailyPayments(): Single<List<PaymentsHistoryEntry>> {
        return Single.create { e ->
            val dailyPaymentsHistory = sdkClient.api.getDailyPaymentsHistory()
            if (dailyPaymentsHistory != null) {
                e.onSuccess(dailyPaymentsHistory.data)
            } else {
                // If the subscriber has already disposed, tryOnError drops the error instead of
                // passing it to the global RxJava handler.
                e.tryOnError(java.lang.Exception("payments api returned null"))
            }
        }
    }

    override fun getHistoryShifts(): Single<List<Shift>> {
        return Single.create { e ->
            val data = sdkClient.fetchShiftsHistory()
            if (data != null) {
                e.onSuccess(data)
            } else {
                e.tryOnError(java.lang.Exception("shifts history api returned null"))
            }

        }
    }

    override fun getHistoryTasks(shiftId: Long, page: Int): Single<List<Task>> {
        return Single.create { e ->
            val tasks = sdkClient.getHistoryTasks(shiftId, page)
            e.onSuccess(tasks)
        }
    }

    override fun getMonthlyPayments(): Single<List<PaymentsHistoryEntry>> {
        return Single.create { e ->
            val paymentsHistory = sdkClient.api.getMonthlyPaymentsHistory()
            if (paymentsHistory != null) {
                // Only the data list is emitted; the rest of the response object is discarded.
                e.onSuccess(paymentsHistory.data)
            } else {
                e.tryOnError(java.lang.Exception("payments api returned null"))
            }
        }
    }

    override fun getWeeklyPayments(): Single<List<PaymentsHistoryEntry>> {
        return Single.create { e ->
            val paymentsHistory = sdkClient.api.getWeeklyPaymentsHistory()
            if (paymentsHistory != null) {
                e.onSuccess(paymentsHistory.data)
            } else {
                e.tryOnError(java.lang.Exception("payments api returned null"))
            }

        }
    }

    /**
     * logFile may be null; the Completable completes only when the API call returns true.
     */
    override fun sendFeedback(feedback: String, logFile: ByteArray?): Completable {
        return Completable.create { e ->
            val result = sdkClient.api.sendFeedback(feedback, logFile)
            if (result) {
                e.onComplete()
            } else {
                e.tryOnError(Exception("send feedback api call failed"))
            }
        }
    }

    override fun getHistoryTasks(page: Int): Single<List<Task>> {
        return Single.create { e ->
            val tasks: List<Task> = sdkClient.getHistoryTasks(page)
            e.onSuccess(tasks)
        }
    }
}
