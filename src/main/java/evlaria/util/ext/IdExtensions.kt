/*
 * Id checks: null, 0 and negative values are all invalid.
 */
package evlaria.util.ext

/**
 * A valid id is set and positive.
 */
fun Long?.isValidId(): Boolean = this != null && this > 0

fun Long?.isNotValidId(): Boolean = !isValidId()
