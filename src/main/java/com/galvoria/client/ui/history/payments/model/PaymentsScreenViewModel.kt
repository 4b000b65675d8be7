/*
 * Groups one date's payment rows and order rows, each held as a list of row view models.
 */
package com.galvoria.client.ui.history.payments.model

import evlaria.util.annotations.Mockable

@Mockable
open class PaymentsScreenViewModel(
        val date: String,
        val payments: List<PaymentsViewModel>,
        val orders: List<PaymentsViewModel>)
