/*
 * Wraps data that counts as expired once expirationMillis have passed since construction.
 */
package evlaria.models

class TimeExpiringData<T>(data: T, private val expirationMillis: Long) : ExpiringData<T>(data) {

    private val createdAt = System.currentTimeMillis()

    /**
     * At exactly the limit this is already true: with expirationMillis of 5000, an age of 5000 ms
     * counts as expired, and zero expires at once.
     */
    override fun isExpired(): Boolean =
        (System.currentTimeMillis() - createdAt) >= expirationMillis

}
