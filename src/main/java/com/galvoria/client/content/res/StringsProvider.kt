/*
 * Declares string lookup by name or by resource id, plus a StringFormat wrapper around the lookup
 * by id.
 */
package com.galvoria.client.content.res

import androidx.annotation.StringRes

interface StringsProvider {

    fun getString(name: String): String

    fun getString(@StringRes resId: Int): String

    fun getStringFormat(@StringRes resId: Int): StringFormat = StringFormat(getString(resId))
}
