/*
 * Declares the network source that fetches one period's payment history as a single list.
 */
package com.galvoria.client.ui.history.payments.data

import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Single

interface PaymentsHistoryRemote {
    fun getPayments(period: PaymentsPeriod): Single<List<PaymentsScreenViewModel>>
}
