/*
 * Builds the hours payment row. The hours count fills the title template and the rate fills the
 * subtitle template. The total goes through the shared money format, so 1234.5 shows as
 * "1,234.50". Position 4 sorts it after lower positions.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class HoursViewModel(
        private val count: Int,
        private val rate: Float,
        private val totalAmount: Float
) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getStringFormat(R.string.payments_history_hours)
                .with("hours_count", count)
                .format()
    override val subtitle: String
        get() = BringgResources.getStringFormat(R.string.payments_history_hours_rate)
                .with("rate", rate)
                .format()
    override val total: String
        get() = format(totalAmount)
    override val position: Int
        get() = 4

}
