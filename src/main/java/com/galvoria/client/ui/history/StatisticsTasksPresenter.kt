/*
 * Fetches history tasks one page at a time and drives the view's loading row, task list and empty
 * or error states. pageNumber starts at 1 and goes up only after a non-empty page. An empty page
 * sets done, so loadMore stops asking for more. The loading flag keeps a new fetch from starting
 * while one is running or while a search is active.
 */
package com.galvoria.client.ui.history

import android.util.Log

import com.galvoria.client.content.history.HistoryProvider

import evlaria.models.tasks.Task

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class StatisticsTasksPresenter(private val historyProvider: HistoryProvider) :
    StatisticsTasksContract.Presenter() {

    private var navigator: StatisticsTasksContract.Navigator? = null

    private var shiftId: Long? = null

    private var pageNumber = 1

    private var done = false

    var loading = false

    override fun detachView() {
        navigator = null
        super.detachView()
    }

    override fun fetchTasks(shiftId: Long?) {
        // Requires an attached view before any request is made.
        assertViewAttached()
        loading = true
        view?.showLoading()
        // Kept so that loadMore can ask for the next page of the same shift.
        this.shiftId = shiftId
        // Runs on the IO scheduler and delivers on the main thread. The subscription goes into
        // compositeDisposable.
        historyProvider.getHistoryTasks(shiftId, pageNumber)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tasks ->
                var showEmptyView = false
                loading = false
                if (tasks.isEmpty()) {
                    done = true
                    // An empty reply on page 1 shows the empty view. An empty reply on page 3 only
                    // removes the loading row.
                    showEmptyView = pageNumber == 1
                } else {
                    pageNumber += 1
                }
                view?.let {
                    it.hideLoading()
                    if (tasks.isNotEmpty()) {
                        it.showTasks(tasks)
                    } else if (showEmptyView) {
                        it.showEmptyView()
                    }
                }
            }, {
                Log.e(TAG, "fetchTasks: error", it)
                // On error, done and pageNumber stay as they were, so a later loadMore asks for
                // the same page again.
                loading = false
                view?.let {
                    it.hideLoading()
                    it.showConnectionError()
                }
            }).addTo(compositeDisposable)
    }

    override fun filterTasks(query: String) {
        // A non-blank query sets loading, which stops scroll paging during a search. A blank query
        // clears it.
        loading = query.isNotBlank()
        view?.filter?.filter(query.toLowerCase())
    }

    override fun loadMore() {
        if (!done && !loading) {
            fetchTasks(shiftId)
        }
    }

    override fun onTaskClick(task: Task) {
        navigator?.openTask(task)
    }

    override fun setNavigator(navigator: StatisticsTasksContract.Navigator) {
        this.navigator = navigator
    }

    companion object {
        const val TAG = "StatisticsTasksPresent"
    }
}
