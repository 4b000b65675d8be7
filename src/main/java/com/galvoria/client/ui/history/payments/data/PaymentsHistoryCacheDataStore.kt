/*
 * Holds payment history lists in memory, one slot per period keyed by the period's ordinal.
 * Nothing expires and the cache time is ignored, so a list stays until it is overwritten by
 * savePayments or removed by clear.
 */
package com.galvoria.client.ui.history.payments.data

import androidx.collection.SparseArrayCompat
import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Completable
import io.reactivex.Maybe

class PaymentsHistoryCacheDataStore : PaymentsHistoryCache {

    /**
     * The initial capacity equals the number of periods, giving one slot each.
     */
    private val cachedData =
        SparseArrayCompat<List<PaymentsScreenViewModel>>(PaymentsPeriod.values().size)

    override fun isExpired() = false

    override fun setLastCacheTime(time: Long) {
        // no-op
    }

    override fun clear(): Completable = Completable.fromAction {
        cachedData.clear()
    }

    override fun getPayments(period: PaymentsPeriod): Maybe<List<PaymentsScreenViewModel>> {
        // The slot is read when getPayments is called, not when the Maybe is subscribed, and an
        // empty list counts as a miss just like a missing slot.
        return if (!cachedData[period.ordinal].isNullOrEmpty() && !isExpired()) {
            Maybe.just(cachedData[period.ordinal])
        } else {
            Maybe.empty()
        }
    }

    override fun savePayments(period: PaymentsPeriod, payments: List<PaymentsScreenViewModel>) {
        cachedData.put(period.ordinal, payments)
    }

    override fun size(period: PaymentsPeriod) = cachedData[period.ordinal]?.size ?: 0
}
