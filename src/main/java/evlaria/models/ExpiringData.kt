/*
 * Wraps a value with a subclass-defined test for whether it has expired.
 */
package evlaria.models

abstract class ExpiringData<T>(val data: T) {
    abstract fun isExpired(): Boolean
}
