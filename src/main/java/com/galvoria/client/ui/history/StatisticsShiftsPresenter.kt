/*
 * Loads the shift history from HistoryProvider on an IO thread and delivers it to the view on the
 * main thread. The fetched result is kept in cache so that a later fetch with a non-empty cache
 * skips the request. Navigation goes to a Navigator set by the view and cleared on detach.
 */
package com.galvoria.client.ui.history

import android.util.Log
import com.galvoria.client.content.history.HistoryProvider
import evlaria.shift.Shift
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class StatisticsShiftsPresenter(private val historyProvider: HistoryProvider) : StatisticsShiftsContract.Presenter() {

  private var navigator: StatisticsShiftsContract.Navigator? = null
  var cache: List<Shift> = emptyList()

  override fun detachView() {
    navigator = null
    super.detachView()
  }

  override fun fetchShifts() {
    assertViewAttached()
    view?.showLoading()

    // A non-empty cache becomes a one-item Maybe. Otherwise the empty Maybe makes switchIfEmpty
    // subscribe to the provider, and its successful result is stored in cache. An empty result is
    // stored too, but because it is empty it triggers a new request next time.
    val list = if (cache.isNotEmpty()) Maybe.just(cache) else Maybe.empty()

    list.switchIfEmpty(
        historyProvider.getHistoryShifts().doOnSuccess { cache = it }
    )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer {
          view?.apply {
            hideLoading()
            // An empty result shows the empty view instead of rows.
            if (it.isNotEmpty()) {
              showShifts(it)
            } else {
              showEmptyView()
            }
          }
        },
            Consumer {
              Log.e(TAG, "fetchShifts: error", it)
              view?.apply {
                hideLoading()
                showConnectionError()
              }
            })
        .addTo(compositeDisposable)
  }


  override fun onShiftClick(shift: Shift) {
    navigator?.openShift(shift)
  }

  override fun setNavigator(navigator: StatisticsShiftsContract.Navigator) {
    this.navigator = navigator
  }

  companion object {
    const val TAG = "StatisticsShiftsPresent"
  }
}
