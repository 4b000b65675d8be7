/*
 * Builds the minutes payment row. The minutes count fills the title template and the rate fills
 * the subtitle template. The total goes through the shared money format, so 1234.5 shows as
 * "1,234.50". Position 5 sorts it after lower positions.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class MinutesViewModel(
        private val count: Int,
        private val rate: Float,
        private val totalAmount: Float
) : PaymentsViewModel {
    override val title: String
        get() = BringgResources.getStringFormat(R.string.payments_history_minutes)
                .with("minutes_count", count)
                .format()
    override val subtitle: String
        get() = BringgResources.getStringFormat(R.string.payments_history_minutes_rate)
                .with("rate", rate)
                .format()
    override val total: String
        get() = format(totalAmount)
    override val position: Int
        get() = 5

}
