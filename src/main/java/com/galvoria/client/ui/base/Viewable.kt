/*
 * Declares a view contract exposing a Context that may be null.
 */
package com.galvoria.client.ui.base

import android.content.Context

interface Viewable {
    fun getContext(): Context?
}
