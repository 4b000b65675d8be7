/*
 * Supplies the total-paid row of the payments history, with a labelled formatted total, no
 * subtitle text and position 0, the lowest of the rows here.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class TotalPaidViewModel(private val totalAmount: Float) : PaymentsViewModel {

    override val title: String
        get() = BringgResources.getString(R.string.payments_history_total_paid_label)

    override val total: String get() = format(totalAmount)

    override val subtitle: String
        get() = ""

    override val position = 0
}
