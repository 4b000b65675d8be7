/*
 * isNullOrWeak is true only for null or 0; negative values return false.
 */
package evlaria.controllers.scan

internal fun Int?.isNullOrWeak(): Boolean = this == null || this == 0
