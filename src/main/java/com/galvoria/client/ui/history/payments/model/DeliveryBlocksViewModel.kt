/*
 * Shows the delivery block count as a plain integer total under a fixed label, with an empty
 * subtitle and position 2 in the sort order.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class DeliveryBlocksViewModel(private val totalCount: Int) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getString(R.string.payments_history_delivery_blocks_label)
    override val total: String
        get() = totalCount.toString()
    override val position: Int
        get() = 2
    override val subtitle: String
        get() = ""
}
