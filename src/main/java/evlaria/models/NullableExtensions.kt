package evlaria.models

/**
 * The value, or [default] when it is null.
 */
internal fun <T> T?.or(default: T): T = this ?: default
