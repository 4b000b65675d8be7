/*
 * Serves strings from the app's bundled resources, using the mapper to turn a name into a resource
 * id.
 */
package com.galvoria.client.content.res

import android.content.Context
import androidx.annotation.StringRes

class BundledStringsProvider(
    private val context: Context,
    private val mapper: BringgStringsMapper
) : StringsProvider {

    /**
     * A name the mapper cannot find gives an empty string.
     */
    override fun getString(name: String) = mapper.getStringResId(name)?.let {
        getString(it)
    } ?: ""

    /**
     * Context.getString throws if the id does not exist.
     */
    override fun getString(@StringRes resId: Int): String = context.getString(resId)

}
