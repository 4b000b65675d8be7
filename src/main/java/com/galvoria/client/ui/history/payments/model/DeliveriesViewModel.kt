/*
 * Builds the deliveries payment row. The deliveries count fills the title template and the rate
 * fills the subtitle template. The total goes through the shared money format. Position 1 sorts it
 * after rows at position 0.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class DeliveriesViewModel(
        private val deliveriesCount: Int,
        private val rate: Float,
        private val totalAmount: Float
) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getStringFormat(R.string.payments_history_deliveries)
                .with("deliveries_count", deliveriesCount)
                .format()

    override val subtitle: String
        get() = BringgResources.getStringFormat(R.string.payments_history_deliveries_rate)
                .with("rate", rate)
                .format()

    override val total: String
        get() = format(totalAmount)

    override val position: Int
        get() = 1
}
