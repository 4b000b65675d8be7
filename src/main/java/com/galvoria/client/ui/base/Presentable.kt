/*
 * Declares the presenter contract for attaching and detaching a Viewable.
 */
package com.galvoria.client.ui.base

interface Presentable<V : Viewable> {
    fun attachView(view: V)

    fun detachView()
}
