/*
 * Declares the data access used by the payments screen: fetch a period's history, clear stored
 * history and count the cached items per period.
 */
package com.galvoria.client.ui.history.payments.data

import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Completable
import io.reactivex.Single

interface PaymentsHistoryRepository {
    fun getPayments(period: PaymentsPeriod): Single<List<PaymentsScreenViewModel>>
    fun clearPayments(): Completable
    fun size(period: PaymentsPeriod): Int
}
