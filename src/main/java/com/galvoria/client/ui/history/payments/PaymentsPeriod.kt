/*
 * Chooses the span of one history entry and how mapDate labels it.
 */
package com.galvoria.client.ui.history.payments

enum class PaymentsPeriod {
    DAILY,
    WEEKLY,
    MONTHLY,
}
