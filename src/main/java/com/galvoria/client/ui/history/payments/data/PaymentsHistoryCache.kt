package com.galvoria.client.ui.history.payments.data

import com.galvoria.client.ui.history.payments.PaymentsPeriod
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Cache of payments history keyed by period; an empty lookup tells the repository to go to the
 * remote source.
 */
interface PaymentsHistoryCache {
    /**
     * When true, cached entries are treated as absent even if present.
     */
    fun isExpired(): Boolean

    /**
     * Update the last cache update time
     */
    fun setLastCacheTime(time: Long)

    /**
     * Clears all data from the cache
     */
    fun clear(): Completable

    /**
     * Retrieves a list of payments history from the cache as a [Maybe]
     */
    fun getPayments(period: PaymentsPeriod): Maybe<List<PaymentsScreenViewModel>>

    /**
     * Saves a list of payments to the cache
     */
    fun savePayments(period: PaymentsPeriod, payments: List<PaymentsScreenViewModel>)

    /**
     * Returns the number of items cached for the given period.
     */
    fun size(period: PaymentsPeriod): Int
}
