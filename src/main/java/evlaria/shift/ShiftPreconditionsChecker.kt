/*
 * Exposes a single flag telling whether shift preconditions apply.
 */
package evlaria.shift

internal interface ShiftPreconditionsChecker {
    val hasShiftPreconditions: Boolean
}
