/*
 * Shows accepted orders as a plain integer total under a fixed label with no subtitle. Position 1
 * places it after the offered-orders row at 0.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class OrdersAcceptedViewModel(private val totalCount: Int) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getString(R.string.payments_history_orders_accepted_label)
    override val total: String
        get() = totalCount.toString()
    override val position: Int
        get() = 1
    override val subtitle: String
        get() = ""
}
