/*
 * Serves strings from a remote ResourceProvider, looked up by name.
 */
package com.galvoria.client.content.res

import androidx.annotation.StringRes
import evlaria.configuration.resources.ResourceProvider
import evlaria.util.annotations.Mockable

@Mockable
open class RemoteStringsProvider(
    private val resourceProvider: ResourceProvider?,
    private val mapper: BringgStringsMapper
) : StringsProvider {

    /**
     * A null provider or a null result gives an empty string.
     */
    override fun getString(name: String) = resourceProvider?.getString(name) ?: ""

    /**
     * An unknown id maps to an empty name, which is then looked up remotely.
     */
    override fun getString(@StringRes resId: Int):String = getString(mapper.getStringName(resId))
}
