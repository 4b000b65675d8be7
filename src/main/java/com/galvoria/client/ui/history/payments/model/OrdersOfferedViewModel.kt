/*
 * Shows offered orders as a plain integer total under a fixed label with no subtitle. Position 0
 * sorts it ahead of every row with a higher position.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class OrdersOfferedViewModel(private val totalCount: Int) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getString(R.string.payments_history_orders_offered_label)
    override val total: String
        get() = totalCount.toString()
    override val position: Int
        get() = 0
    override val subtitle: String
        get() = ""
}
