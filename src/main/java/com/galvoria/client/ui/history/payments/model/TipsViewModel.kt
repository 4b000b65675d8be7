/*
 * Supplies the tips row of the payments history, whose subtitle shows the same formatted amount as
 * its total.
 */
package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class TipsViewModel(private val totalAmount: Float) : PaymentsViewModel {

    override val title: String
        get() = BringgResources.getString(R.string.payments_history_tips_label)

    override val total: String get() = format(totalAmount)

    override val subtitle: String
        get() = format(totalAmount)

    /**
     * The largest Int, above the 0 and 3 used by the other rows.
     */
    override val position = Int.MAX_VALUE
}
