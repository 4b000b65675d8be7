/*
 * Extends Viewable with calls to show and hide loading progress.
 */
package com.galvoria.client.ui.base

interface ProgressViewable : Viewable {

    fun hideLoading()

    fun showLoading()
}
