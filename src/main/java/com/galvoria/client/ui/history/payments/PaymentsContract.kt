/*
 * Defines the view and presenter pair for a payments history page. The presenter is set up with a
 * PaymentsPeriod, then loads data and handles next and previous navigation.
 */
package com.galvoria.client.ui.history.payments

import com.galvoria.client.ui.base.BasePresenter
import com.galvoria.client.ui.base.ProgressViewable
import com.galvoria.client.ui.history.payments.model.PaymentsViewModel

interface PaymentsContract {
    interface View : ProgressViewable {

        fun showPayments(payments: List<PaymentsViewModel>)

        fun showOrders(orders: List<PaymentsViewModel>)

        fun showErrorState()

        fun showEmptyState()

        fun showDate(date: String)

        fun showNextIcon()

        fun hideNextIcon()

        fun showPrevIcon()

        fun hidePrevIcon()

    }

    abstract class Presenter: BasePresenter<View>() {

        /**
         * Sets the period the presenter works with, such as daily, weekly or monthly.
         */
        abstract fun init(period: PaymentsPeriod)

        abstract fun fetchPayments()

        abstract fun onNextClick()

        abstract fun onPrevClick()

    }
}
