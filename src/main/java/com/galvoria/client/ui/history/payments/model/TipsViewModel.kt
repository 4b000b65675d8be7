package com.galvoria.client.ui.history.payments.model

import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources

class TipsViewModel(private val total: Float) : PaymentsViewModel {

    override val title: String
        get() = BringgResources.getString(R.string.payments_history_tips_label)

    override fun getTotal(): String = format(total)

    override val subtitle: String
        get() = format(total)

    /**
     * Int.MAX_VALUE keeps the tips row after every other payments row.
     */
    override val position = Int.MAX_VALUE
}
