package com.galvoria.client.ui.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : Viewable> : Presentable<V> {
    var view: V? = null
        private set
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Thrown by assertViewAttached when data is requested while no view is attached.
     */
    class AttachViewException : RuntimeException("please call attachView(view) before requesting data from the presenter")

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        // Clearing disposes the current subscriptions but keeps the container usable, so a
        // presenter can track new work after it is attached again.
        view = null
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Call before touching the view from async results; throws AttachViewException when detached.
     */
    fun assertViewAttached() {
        if (view == null) {
            throw BasePresenter.AttachViewException()
        }
    }
}
