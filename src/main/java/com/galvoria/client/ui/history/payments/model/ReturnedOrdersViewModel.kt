/*
 * Supplies the returned-orders row for the payments history. The title and subtitle are rebuilt
 * from string templates on every read, passing in count and rate, while the total comes from
 * format.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class ReturnedOrdersViewModel(
    val count: Int,
    val rate: Float,
    private val totalAmount: Float
) : PaymentsViewModel {

    override val title: String
        get() = BringgResources.getStringFormat(R.string.payments_history_returned_orders)
            .with("returned_orders_count", count)
            .format()

    override val subtitle: String
        get() = BringgResources.getStringFormat(R.string.payments_history_returned_orders_rate)
            .with("rate", rate)
            .format()

    override val total: String get() = format(totalAmount)

    override val position = 3
}
