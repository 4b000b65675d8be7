/*
 * Fetches a period's payment history from the SDK client by choosing the daily, weekly or monthly
 * call, retrying on failure, then mapping the raw result into screen view models through the
 * mapper.
 */
package com.galvoria.client.ui.history.payments.data

import com.galvoria.client.controllers.ReactiveSDKClient
import com.galvoria.client.ui.history.payments.PaymentsMapper
import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Single

class PaymentsHistoryRemoteDataStore(
    private val sdk: ReactiveSDKClient,
    private val mapper: PaymentsMapper
) : PaymentsHistoryRemote {

    companion object {
        const val TAG = "PaymentsHistoryRemoteDS"
        const val RETRY_TIMES = 2L
    }

    override fun getPayments(period: PaymentsPeriod): Single<List<PaymentsScreenViewModel>> =
        when (period) {
            PaymentsPeriod.DAILY -> sdk.getDailyPayments()
            PaymentsPeriod.WEEKLY -> sdk.getWeeklyPayments()
            PaymentsPeriod.MONTHLY -> sdk.getMonthlyPayments()
        }.retry(RETRY_TIMES).map {
            mapper.mapToViewModel(it.toMutableList(), period)
        }
}
