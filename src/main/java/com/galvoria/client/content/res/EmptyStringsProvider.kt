/*
 * Answers every lookup with an empty string, so it works as the fallback and the starting default.
 */
package com.galvoria.client.content.res

import androidx.annotation.StringRes

class EmptyStringsProvider : StringsProvider {

    override fun getString(name: String): String {
        return ""
    }

    override fun getString(@StringRes resId: Int): String {
        return ""
    }
}
