/*
 * Loads payment history for one period from the repository and shows one entry at a time, chosen
 * by position. init must run before fetchPayments, because period is lateinit and read on every
 * fetch. Each fetch or arrow click re-subscribes to the repository, working on the io scheduler
 * and delivering on the main thread, and every subscription is added to compositeDisposable. The
 * prev click moves to a higher index and the next click to a lower one, and the arrow icons are
 * toggled to match.
 */
package com.galvoria.client.ui.history.payments

import android.util.Log
import com.galvoria.client.ui.history.payments.data.PaymentsHistoryRepository
import com.galvoria.client.ui.history.payments.model.PaymentsScreenViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class PaymentsPresenter(private val repository: PaymentsHistoryRepository) : PaymentsContract.Presenter() {

    /**
     * Index into the fetched list; stays at 0 until an arrow click changes it.
     */
    private var position = 0

    private lateinit var period: PaymentsPeriod

    override fun init(period: PaymentsPeriod) {
        this.period = period
    }

    private fun subscribeToPayments() {
        repository.getPayments(period)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { payments: List<PaymentsScreenViewModel> ->
                            view?.apply {
                                hideLoading()
                                if (payments.isNotEmpty()) {
                                    val date = payments[position].date
                                    val paymentsData = payments[position].payments.toMutableList()
                                    val ordersData = payments[position].orders.toMutableList()
                                    // Sorts copies so the screen model's own lists stay untouched;
                                    // the order comes from the view models' comparison.
                                    paymentsData.sort()
                                    ordersData.sort()
                                    showDate(date)
                                    if (paymentsData.isNotEmpty()) showPayments(paymentsData)
                                    if (ordersData.isNotEmpty()) showOrders(ordersData)

                                    // Prev shows while a higher index exists and next while
                                    // position is above 0; with 3 entries at position 1 both show.
                                    if (payments.size == 1) {
                                        hidePrevIcon()
                                        hideNextIcon()
                                    } else if (position == 0) {
                                        showPrevIcon()
                                        hideNextIcon()
                                    } else if (position == payments.size - 1) {
                                        hidePrevIcon()
                                        showNextIcon()
                                    } else {
                                        showPrevIcon()
                                        showNextIcon()
                                    }
                                } else {
                                    showEmptyState()
                                }
                            }
                        },
                        { error ->
                            Log.e(TAG, "fetchPayments: error", error)
                            // Errors end loading and show the error state; position is left as it
                            // was.
                            view?.apply {
                                hideLoading()
                                showErrorState()
                            }
                        })
                .addTo(compositeDisposable)
    }

    override fun fetchPayments() {
        Log.d(TAG, "fetchPayments() called with: period = [$period]")
        assertViewAttached()
        view?.showLoading()
        subscribeToPayments()
    }

    override fun onPrevClick() {
        // The upper bound comes from repository.size(period), so a prev click on the last entry
        // throws instead of running past the end.
        if (position == repository.size(period) - 1) {
            throw IllegalStateException("illegal prev request")
        }
        position++
        subscribeToPayments()
    }

    override fun onNextClick() {
        // A next click at index 0 throws, so position never goes below zero through these clicks.
        if (position == 0) {
            throw IllegalStateException("illegal next request")
        }
        position--
        subscribeToPayments()
    }

    companion object {
        const val TAG = "PaymentsPresenter"
    }
}
