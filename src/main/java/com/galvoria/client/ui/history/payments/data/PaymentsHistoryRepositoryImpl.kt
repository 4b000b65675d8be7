/*
 * Serves payment history cache-first. A cached list is emitted when one is present; otherwise the
 * remote result is fetched, then saved and time-stamped in the cache. Clearing and sizing delegate
 * to the cache.
 */
package com.galvoria.client.ui.history.payments.data

import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Completable
import io.reactivex.Single

class PaymentsHistoryRepositoryImpl(
    private val remote: PaymentsHistoryRemote,
    private val cache: PaymentsHistoryCache
) : PaymentsHistoryRepository {

    /**
     * remote.getPayments runs while the chain is built, but its Single is subscribed only when the
     * cache completes empty.
     */
    override fun getPayments(period: PaymentsPeriod): Single<List<PaymentsScreenViewModel>> =
        cache.getPayments(period).switchIfEmpty(
                remote.getPayments(period)
                    .doOnSuccess {
                        cache.savePayments(period, it)
                        cache.setLastCacheTime(System.currentTimeMillis())
                    }
        )

    override fun clearPayments(): Completable = cache.clear()

    override fun size(period: PaymentsPeriod) = cache.size(period)


}
