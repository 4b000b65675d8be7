/*
 * Serves strings from a global holder that asks an optional override provider first and then the
 * default provider. It starts with empty providers, so init must run before any real text can be
 * returned.
 */
package com.galvoria.client.content.res

import androidx.annotation.StringRes
import evlaria.util.ext.ifEmpty

object BringgResources : StringsProvider {

	private var overrideStrings: StringsProvider? = null
	private var defaultStrings: StringsProvider = EmptyStringsProvider()

	/**
	 * The evlaria ifEmpty extension decides when the override's answer is replaced by
	 * defaultStrings, including when no override is set.
	 */
	override fun getString(name: String) = overrideStrings?.getString(name).ifEmpty {
		defaultStrings.getString(name)
	}

	override fun getString(@StringRes resId: Int) = overrideStrings?.getString(resId).ifEmpty {
		defaultStrings.getString(resId)
	}

	/**
	 * Calling init again replaces both providers, so leaving out the override clears any earlier
	 * one.
	 */
	@JvmOverloads
	fun init(defaultStringsProvider: StringsProvider, overrideStringsProvider: StringsProvider? = null) {
		defaultStrings = defaultStringsProvider
		overrideStrings = overrideStringsProvider
	}
}
