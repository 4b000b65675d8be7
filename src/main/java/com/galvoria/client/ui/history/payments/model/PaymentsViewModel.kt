/*
 * Defines a payment row's display texts and sort position. Rows compare by position alone, and
 * format renders numbers with grouping and exactly two decimals, so 1234.5 becomes "1,234.50".
 */
package com.galvoria.client.ui.history.payments.model

import java.text.DecimalFormat

interface PaymentsViewModel : Comparable<PaymentsViewModel>{
    val position:Int
    val subtitle: String
    val title: String
    val total: String

    override fun compareTo(other: PaymentsViewModel): Int {
        return this.position.compareTo(other.position)
    }

    fun format(number: Number): String {
        return monetaryFormat.format(number)
    }

    companion object {
        private val monetaryFormat = DecimalFormat("#,###.00")
    }
}
