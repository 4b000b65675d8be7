/*
 * Declares the contract for mapping a view to its presenter.
 */
package com.galvoria.client.ui.presenters

import com.galvoria.client.ui.base.Presentable
import com.galvoria.client.ui.base.Viewable

interface PresenterProvider {
    fun of(view: Viewable) : Presentable<*>
}
